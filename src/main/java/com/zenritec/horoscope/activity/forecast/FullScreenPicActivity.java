/*
 * Displays one image full screen in a zoomable PhotoView. The image comes from the "pic" extra
 * that start puts on the intent. A loading overlay is attached before Glide starts loading, and it
 * is dismissed when the load succeeds, when it fails, or when the user backs out. The title bar's
 * left button goes through the same back path.
 */
package com.zenritec.horoscope.activity.forecast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.LoadingView2;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import uk.co.senab.photoview.PhotoView;

/**
 * 全屏展示图片
 */
public class FullScreenPicActivity extends BaseActivity {

    private PhotoView photoView;
    private TitleLayout titleLayout;

    private LoadingView2 loadingDialog;

    public static void start(Context context, String pic) {
        Intent intent = new Intent(context, FullScreenPicActivity.class);
        intent.putExtra("pic", pic);
        // NEW_TASK lets start be called with a non-Activity Context, such as an application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);

        StatusBarUtils.applyStatusBar(this);

        initViews();

        loadImage();
    }

    private void initViews() {
        loadingDialog = new LoadingView2(this);

        photoView = (PhotoView) findViewById(R.id.ha);
        titleLayout = (TitleLayout) findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(new TitleLayout.TitleClickAdapter() {
            @Override
            public void onLeftClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadImage() {
        // Attached before the request is issued, so the overlay covers the whole load.
        loadingDialog.attach();
        String pic = getIntent().getStringExtra("pic");
        Glide.with(this)
                .load(pic)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        loadingDialog.dismiss();
                        // Returning false lets Glide carry on with its default handling of the
                        // failure after the overlay is dismissed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loadingDialog.dismiss();
                        // Returning false lets Glide set the loaded drawable on photoView as
                        // usual; returning true would stop that.
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(photoView);
    }

    @Override
    public void onBackPressed() {
        // Dismisses the overlay first, so backing out in the middle of a load does not leave it
        // attached.
        loadingDialog.dismiss();
        super.onBackPressed();
    }

}
