/*
 * Builds the header of a face report from three sources: a main drawable chosen from a type
 * string, an optional cached bitmap, and the two duel photos as thumbnails. The constructor
 * inflates the layout and registers a layout listener that decodes both photos once the image
 * views have been measured. setData can be called separately to pick the main drawable and, when
 * SubscriptionManager.isUnlocked(4) holds, show the bitmap stored under the key bitmap_cache.
 */
package com.zenritec.horoscope.widget.face.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.BitmapCache;
import com.zenritec.horoscope.utils.ImageUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceHeaderView extends FrameLayout {

    private ImageView mainImage;
    private ImageView cacheImage;

    private ImageView leftImage;
    private ImageView rightImage;


    /**
     * Set after the first decode so the listener body runs only once.
     */
    private boolean bitmapsLoaded;

    public FaceHeaderView(Context context) {
        this(context, null);
    }

    public FaceHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        loadImagesOnLayout();
    }

    private void initViews() {
        inflate(getContext(), R.layout.c4, this);
        mainImage = (ImageView) findViewById(R.id.mb);
        cacheImage = (ImageView) findViewById(R.id.ma);
        leftImage = (ImageView) findViewById(R.id.me);
        rightImage = (ImageView) findViewById(R.id.mf);

    }

    private void loadImagesOnLayout() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!bitmapsLoaded) {
                    Bitmap bitmap = ImageUtils.loadThumbnail(ScanFilePaths.getDuelPhotoPath1(),
                            leftImage.getWidth(), leftImage.getHeight());
                    Bitmap bitmap3 = ImageUtils.loadThumbnail(ScanFilePaths.getDuelPhotoPath2(),
                            rightImage.getWidth(), rightImage.getHeight());
                    leftImage.setImageBitmap(bitmap);
                    rightImage.setImageBitmap(bitmap3);
                    bitmapsLoaded = true;
                    // Unregisters after the single load, so later layout passes skip decoding.
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Type "2" selects jb; "1", null and any other value fall back to ja.
     */
    public void setData(String type) {

        if ("1".equals(type)) {
            mainImage.setImageResource(R.drawable.ja);
        } else if ("2".equals(type)) {
            mainImage.setImageResource(R.drawable.jb);
        } else {
            mainImage.setImageResource(R.drawable.ja);
        }

        // Without unlock 4, cacheImage keeps whatever the layout gives it.
        if (SubscriptionManager.isUnlocked(4)) {
            Bitmap bitmap = BitmapCache.getInstance().getBitmap("bitmap_cache");
            cacheImage.setImageBitmap(bitmap);
        }

    }
}
