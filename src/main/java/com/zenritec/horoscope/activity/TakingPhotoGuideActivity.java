/*
 * Guide screen that shows nine picture-and-text tips in a three-column grid and then leads to the
 * face photo screen with the ScanInfo passed in the intent. Tapping the go text opens
 * FaceTakePhotoActivity and finishes this screen. Pressing back also opens it, after the normal
 * back handling. In both cases nothing opens when no ScanInfo was given.
 */
package com.zenritec.horoscope.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.face.scan.take_photo.FaceTakePhotoActivity;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class TakingPhotoGuideActivity extends BaseActivity implements View.OnClickListener{

    private static final String KEY_GUIDE_EXTRA = "intent_key_scan_info";

    private ScanInfo scanInfo;

    public static void start(Context context) {
        // Passes a null ScanInfo, which later makes startTakePhoto do nothing.
        start(context,null);
    }

    public static void start(Context context,ScanInfo scanInfo) {
        Intent intent = new Intent(context,TakingPhotoGuideActivity.class);
        intent.putExtra(KEY_GUIDE_EXTRA,scanInfo);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ax);
        loadScanInfo();
        initViews();
    }

    private void loadScanInfo() {
        // Null when start was called without a ScanInfo.
        scanInfo = (ScanInfo) getIntent().getParcelableExtra(KEY_GUIDE_EXTRA);
    }

    private void initViews() {
        RecyclerView guideList = (RecyclerView) findViewById(R.id.il);
        TextView goTakePhotoText = (TextView) findViewById(R.id.im);
        final int horizontalSpaceWidth = getResources().getDimensionPixelSize(R.dimen.fi);
        guideList.setLayoutManager(new GridLayoutManager(this,3));
        guideList.setAdapter(new GuideAdapter());
        guideList.setFocusable(false);
        guideList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spaces the three columns. The usable width is the screen width minus the list's
                // side margins. Each column's share is a third of that minus the column spacing,
                // floored at 0. Column 0 puts the whole share on its right, column 1 splits it
                // half to each side, and column 2 puts it all on its left. E.g. with a 1080 px
                // screen, 30 px side margins and 40 px spacing, (1080−60)/3−40 = 300, giving
                // left|right offsets of 0|300, 150|150 and 300|0.
                int wholeWidth = ScreenUtils.screenWidth;
                // These are the RecyclerView's own layout params, not the item's, and the cast
                // assumes its parent gives margin layout params.
                ViewGroup.MarginLayoutParams listItemParams = (ViewGroup.MarginLayoutParams) parent.getLayoutParams();
                if (listItemParams != null) {
                    wholeWidth -= (listItemParams.leftMargin + listItemParams.rightMargin);
                }
                int horizontalLimitedWidth = wholeWidth / 3 - horizontalSpaceWidth;
                horizontalLimitedWidth = Math.max(0,horizontalLimitedWidth);

                // The column is the adapter position modulo 3, matching the span count given to
                // the grid above.
                int columnIndex = parent.getChildAdapterPosition(view) % 3;
                if (columnIndex == 0) {
                    outRect.left = 0;
                    outRect.right = horizontalLimitedWidth;
                } else if (columnIndex == 1) {
                    outRect.left = outRect.right = horizontalLimitedWidth/2;
                } else {
                    outRect.left = horizontalLimitedWidth;
                    outRect.right = 0;
                }
            }
        });

        goTakePhotoText.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startTakePhoto();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im:
                startTakePhoto();
                // Finished after launching so this guide is not left on the back stack behind the
                // photo screen.
                finish();
                break;
        }
    }

    private void startTakePhoto() {
        if (scanInfo != null) {
            FaceTakePhotoActivity.launch(this, scanInfo);
        }
    }

    /**
     * A static class, so it holds no reference to the activity; its rows come from two parallel
     * resource arrays.
     */
    private static class GuideAdapter extends RecyclerView.Adapter {

        class GuideHolder extends RecyclerView.ViewHolder {

            private ImageView imageView;
            private TextView textView;

            public GuideHolder(View itemView) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.ve);
                textView = (TextView) itemView.findViewById(R.id.vf);
            }
        }

        /**
         * Must stay the same length and order as textResIds: position i shows image i with text i,
         * and getItemCount uses this array's length, so the text array must be at least as long.
         */
        private final int[] imageResIds = {
                R.drawable.x6,R.drawable.wy,R.drawable.x1,R.drawable.wx,R.drawable.ww,R.drawable.x5,R.drawable.wv,R.drawable.x3,R.drawable.x2
        };

        private final int[] textResIds = {
                R.string.yg,R.string.ya,R.string.y6,R.string.y_,R.string.y9,R.string.ye,R.string.y8,R.string.yd,R.string.yc
        };

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGuideHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGuideHolder((GuideHolder) holder,position);
        }

        public GuideHolder createGuideHolder(ViewGroup parent, int viewType) {
            return new GuideHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.e3,parent,false));
        }

        public void bindGuideHolder(GuideHolder holder,int position) {
            holder.imageView.setImageResource(imageResIds[position]);
            holder.textView.setText(textResIds[position]);
        }

        @Override
        public int getItemCount() {
            return imageResIds.length;
        }
    }

}
