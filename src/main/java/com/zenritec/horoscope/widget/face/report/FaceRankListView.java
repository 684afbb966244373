/*
 * Ranks every face found in the scanned photo by beauty, shows the top three as circular crops,
 * and adds a numbered score row for each face. setFaces decodes the full photo, shows it in a
 * FaceRectImageView, and stores the list, title and tag text. refresh then sorts and filters that
 * list in place, builds the title from average scores, crops each face out of the photo, assigns
 * rank tags and adds the rows. refresh runs at once only when SubscriptionManager.isUnlocked(9)
 * holds, or later through onPaySucceed, and uses the list and bitmap stored by setFaces.
 */
package com.zenritec.horoscope.widget.face.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceInfo;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.widget.face.FaceRectImageView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaceRankListView extends FrameLayout {

    private TextView titleText;
    private TextView moreText;

    private ImageView firstFaceImage;

    private ImageView secondFaceImage, thirdFaceImage;

    private ImageView firstTagImage, secondTagImage, thirdTagImage;

    private TextView scoreLabelText, firstTagText, secondTagText;

    private ImageView rankTagImage;

    private FaceRectImageView faceImage;
    private LinearLayout scoreList;

    /**
     * Full-size decode of the face photo; cropFaces cuts circles from it after scaling the face
     * coordinates to its width.
     */
    private Bitmap sourceBitmap;

    private List<FaceInfo> faces;

    /**
     * Title shown when fewer than two faces remain after filtering.
     */
    private String placeholderText;

    /**
     * Passed with the top-ranked face to faceImage.setData.
     */
    private String faceTagText;

    public FaceRankListView(Context context) {
        this(context, null);
    }

    public FaceRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.c7, this);
        faceImage = (FaceRectImageView) findViewById(R.id.nw);
        titleText = findViewById(R.id.nx);

        firstFaceImage = findViewById(R.id.o5);
        secondFaceImage = findViewById(R.id.o3);
        thirdFaceImage = findViewById(R.id.o6);

        scoreList = findViewById(R.id.ob);
        scoreLabelText = findViewById(R.id.o8);
        firstTagText = findViewById(R.id.o9);
        secondTagText = findViewById(R.id.o_);
        rankTagImage = findViewById(R.id.o7);

        firstTagImage = findViewById(R.id.o2);
        secondTagImage = findViewById(R.id.o1);
        thirdTagImage = findViewById(R.id.o4);
        moreText = findViewById(R.id.m1);
    }

    public void setFaces(List<FaceInfo> faces, String title, String tagText) {

        String photoPath = ScanFilePaths.getFacePhotoPath();
        // If the photo cannot be decoded, the call ends before the faces, title and tag text are
        // stored.
        sourceBitmap = BitmapFactory.decodeFile(photoPath);
        if (sourceBitmap == null) {
            return;
        }
        faceImage.setImageBitmap(sourceBitmap);

        this.faces = faces;
        this.placeholderText = title;
        this.faceTagText = tagText;

        if (SubscriptionManager.isUnlocked(9)) {
            refresh();
        }
    }

    private void refresh() {
        // faceItemlist is the same list object as this.faces, so the sort and removals below
        // change the list passed to setFaces.
        List<FaceInfo> faceItemlist = this.faces;
        // 0 and 8 are View.VISIBLE and View.GONE. The count is taken before filtering, so faces
        // with zero scores still count toward the more-than-five check.
        this.moreText.setVisibility((faces.size() > 5 ? 0 : 8));
        sortAndFilterFaces(faceItemlist);
        // At least two faces are needed, because computeAverageScores divides by size minus one.
        if (faceItemlist.size() > 1) {
            int[] avg = computeAverageScores(faceItemlist);
            // The gender of the top-ranked face picks the title template: 0 selects ht, and any
            // other value selects hu.
            int gender = faceItemlist.get(0).getGender();
            int strRes;
            if (gender == 0) {
                strRes = R.string.ht;
            } else {
                strRes = R.string.hu;
            }
            titleText.setText(String.format(getContext().getString(strRes), String.valueOf(avg[0]), String.valueOf(avg[1])));
        } else {
            titleText.setText(placeholderText);
        }
        // If the filtered list is empty, no crops, rows or face tag are set.
        if (sourceBitmap != null && !faceItemlist.isEmpty()) {
            List<Bitmap> faceImages = cropFaces(faceItemlist, sourceBitmap);
            applyFaceImages(faceImages, faceItemlist);
            setScoreList(faceItemlist);
            faceImage.setData(faceItemlist.get(0), faceTagText);
            faceImage.requestLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(TitleSubtitleHolder titleSub) {
        refresh();
    }


    /**
     * Returns the integer average of getDealBeauty over all faces except the top one, then the
     * integer average over all faces. For 90, 80 and 70, the others sum to 150, which over 2 gives
     * 75, and the total of 240 over 3 gives 80.
     */
    private int[] computeAverageScores(List<FaceInfo> faces) {
        int[] result = new int[2];
        int total = 0;
        int mainScore = 0;
        for (int i = 0; i < faces.size(); i++) {
            if (i != 0) {
                mainScore += faces.get(i).getDealBeauty();
            }
            total += faces.get(i).getDealBeauty();
        }
        int average = mainScore / (faces.size() - 1);
        result[0] = average;
        result[1] = (total / faces.size());
        return result;
    }

    /**
     * Sorts by getBeauty, highest first, then removes each face scoring 0 or below, leaving the
     * best face at index 0.
     */
    private void sortAndFilterFaces(List<FaceInfo> faceItems) {
        Collections.sort(faceItems, new Comparator<FaceInfo>() {
            @Override
            public int compare(FaceInfo left, FaceInfo right) {
                if (left.getBeauty() > right.getBeauty()) {
                    return -1;
                }
                if (left.getBeauty() >= right.getBeauty()) {
                    return 0;
                }
                return 1;
            }
        });
        Iterator<FaceInfo> it = faceItems.iterator();
        while (it.hasNext()) {
            if (it.next().getBeauty() <= 0) {
                it.remove();
            }
        }
    }

    /**
     * Converts each face rectangle to source-bitmap pixels by dividing by
     * ImageUtils.computeScaleFactor, then crops a circle centered on the rectangle with a radius
     * of half its longer side. With a factor of 0.5, x 100, width 80 and height 60, the center x
     * is (100+40)*2 = 280 and the radius is 80*2/2 = 80.
     */
    private List<Bitmap> cropFaces(List<FaceInfo> faceItems, Bitmap srcBitmap) {
        float scaleFactor = ImageUtils.computeScaleFactor(srcBitmap.getWidth());
        float scale = 1.0f / scaleFactor;
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (FaceInfo item : faceItems) {
            if (item.getBeauty() > 0) {
                Bitmap cropped = ImageUtils.cropCircle(
                        srcBitmap,
                        (int) ((item.getX() + (item.getWidth() / 2)) * scale),
                        (int) ((item.getY() + (item.getHeight() / 2)) * scale),
                        (int) ((float) Math.max(item.getWidth(), item.getHeight()) * scale / 2.0f)
                );
                bitmaps.add(cropped);
            }
        }
        // With fewer than two faces, both runner-up slots are hidden; with exactly two, only the
        // second slot, which applyFaceImages leaves empty, is hidden.
        if (faceItems.size() < 2) {
            hideFirstTags();
            hideSecondTags();
        } else if (faceItems.size() < 3) {
            hideFirstTags();
        }
        return bitmaps;
    }

    private void hideFirstTags() {
        firstTagText.setVisibility(View.GONE);
        secondFaceImage.setVisibility(View.GONE);
        secondTagImage.setVisibility(View.GONE);
    }

    private void hideSecondTags() {
        secondTagText.setVisibility(View.GONE);
        thirdTagImage.setVisibility(View.GONE);
        thirdFaceImage.setVisibility(View.GONE);
    }

    /**
     * Bitmap i belongs to item i, because every face left after filtering scores above 0 and so
     * was cropped. Rank 1 fills firstFaceImage. With exactly two faces, rank 2 goes into the third
     * slot and that slot's text is set to "2"; with three or more, rank 2 fills the second slot
     * and rank 3 the third. Each of the top three gets a tag drawable, and every item keeps its
     * crop for its score row.
     */
    private void applyFaceImages(List<Bitmap> bitmapList, List<FaceInfo> itemList) {
        for (int i = 0; i < bitmapList.size(); i++) {
            Bitmap bitmap = bitmapList.get(i);
            FaceInfo item = itemList.get(i);
            if (i == 0) {
                firstFaceImage.setImageBitmap(bitmap);
                item.setFaceTagResource(R.drawable.k8);
            } else if (i == 1) {
                if (bitmapList.size() == 2) {
                    thirdFaceImage.setImageBitmap(bitmap);
                    secondTagText.setText("2");
                } else {
                    secondFaceImage.setImageBitmap(bitmap);
                }
                item.setFaceTagResource(R.drawable.k_);
            } else if (i == 2) {
                thirdFaceImage.setImageBitmap(bitmap);
                item.setFaceTagResource(R.drawable.kb);
            }
            item.setFaceBitmap(bitmap);
        }
    }

    /**
     * Appends one row per ranked face, in rank order, after any children scoreList already has.
     */
    private void setScoreList(List<FaceInfo> itemList) {
        for (int i = 0; i < itemList.size(); i++) {
            FaceInfo item = itemList.get(i);
            View childView = createScoreItem(item, i);
            scoreList.addView(childView);
        }
    }

    /**
     * The row is inflated without a parent. Position 0 shows rank 1, and the avatar and tag come
     * from what applyFaceImages stored on the item.
     */
    private View createScoreItem(FaceInfo item, int position) {
        View view = inflate(getContext(), R.layout.fu, null);
        TextView rankText = view.findViewById(R.id.ny);
        TextView scoreText = view.findViewById(R.id.mw);
        ImageView icon = view.findViewById(R.id.zc);
        ImageView avatarIcon = view.findViewById(R.id.zd);
        rankText.setText(String.valueOf(position + 1));
        String label = scoreText.getContext().getString(R.string.hv);
        scoreText.setText(label + ": " + item.getDealBeauty());
        avatarIcon.setImageBitmap(item.getFaceBitmap());
        icon.setImageResource(item.getFaceTagResource());
        return view;
    }

}
