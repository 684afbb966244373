/*
 * Shows two saved photos side by side while an analysis runs, with two scan lines sweeping down
 * them and a status text that steps through a list of strings. Nothing starts in the constructor:
 * the first layout pass of the first photo decodes its thumbnail and starts all three animators,
 * because the lines' travel depends on that photo's measured height. stopScan cancels the
 * animators and hides the lines, startScan reruns the animators built on that first layout, and
 * detaching from the window cancels them along with the progress view's animations. An optional
 * progress view can be shown, started and driven to its end by the caller.
 */
package com.zenritec.horoscope.widget.face;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.widget.DrawableProgressView;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class FaceAnalyzingView extends FrameLayout implements FaceScanner {

    private View topLine;
    private View bottomLine;

    private TextView titleText;
    private TextView subtitleText;

    private TextView analyzingText;

    private DrawableProgressView progressView;

    /**
     * Extra 62 dp of travel beyond the photo's height, so each scan line moves on past the photo's
     * bottom edge before the loop restarts.
     */
    private int lineOverflow = ScreenUtils.dpToPx(62);

    /**
     * Height of the first photo view, captured on its first layout; it sets how far both scan
     * lines travel and is zero before that.
     */
    private int measuredHeight;

    private ObjectAnimator topLineAnimator;
    private ObjectAnimator bottomLineAnimator;

    private ValueAnimator textAnimator;
    /**
     * Starts as a string-array resource; the length it has when startAnimations runs fixes the
     * text animator's duration and index range, so replacing it must happen before the first
     * layout to change that range.
     */
    private String[] analyzingTexts;

    private ScanListener scanListener;

    public FaceAnalyzingView(Context context) {
        this(context, null);
    }

    public FaceAnalyzingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.cd, this);

        final ImageView imageView1 = findViewById(R.id.q0);
        final ImageView imageView2 = findViewById(R.id.q5);

        topLine = findViewById(R.id.q2);
        bottomLine = findViewById(R.id.q7);

        titleText = findViewById(R.id.pz);
        subtitleText = findViewById(R.id.q8);

        // Runs on the first photo's first layout, when its size is known: the thumbnail is decoded
        // at the view's size and the animations start here because the sweep length needs a
        // non-zero height.
        imageView1.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measuredHeight = imageView1.getMeasuredHeight();
                Bitmap bitmap = ImageUtils.loadThumbnail(ScanFilePaths.getDuelPhotoPath1(), imageView1.getWidth(), imageView1.getHeight());
                // When no thumbnail can be decoded, the image view keeps whatever the layout gave
                // it.
                if (bitmap != null) {
                    imageView1.setImageBitmap(bitmap);
                }
                startAnimations();
                // Removing the listener keeps later layout passes from decoding the bitmap again
                // and building a second set of animators.
                imageView1.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // The second photo only gets its thumbnail; it starts no animations.
        imageView2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Bitmap bitmap = ImageUtils.loadThumbnail(ScanFilePaths.getDuelPhotoPath2(), imageView2.getWidth(), imageView2.getHeight());
                if (bitmap != null) {
                    imageView2.setImageBitmap(bitmap);
                }
                imageView2.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        analyzingText = findViewById(R.id.q3);
        progressView = findViewById(R.id.q4);

        analyzingTexts = getContext().getResources().getStringArray(R.array.i);
    }

    public void setTitleAndSubtitle(int title, int subtitle) {
        this.titleText.setText(title);
        this.subtitleText.setText(subtitle);
    }

    public void setProgressView(boolean isVisible) {
        // Showing also starts the progress animation; hiding only changes visibility and leaves
        // that animation as it is.
        if (isVisible) {
            progressView.setVisibility(View.VISIBLE);
            progressView.startAnimation();
        } else {
            progressView.setVisibility(View.GONE);
        }
    }

    public void setProgressViewToEnd(DrawableProgressView.OnMoveEndListener listener) {
        if (progressView != null) {
            progressView.smoothMoveToEnd(listener);
        }
    }

    public void setAnalyzingText(int stringRes) {
        setAnalyzingText(new String[]{getResources().getString(stringRes)});
    }

    public void setAnalyzingText(String string) {
        setAnalyzingText(new String[]{string});
    }

    /**
     * The text animator's index range is fixed from the array length when the animations start,
     * while each update reads the current array. An index past the end of a shorter replacement
     * array shows its last entry.
     */
    public void setAnalyzingText(String[] strings) {
        this.analyzingTexts = strings;
    }

    private void startAnimations() {
        // Both lines run the same endless 1200 ms sweep from 0 to measuredHeight + lineOverflow;
        // only the moved view differs.
        topLineAnimator = ObjectAnimator.ofFloat(topLine, "translationY", 0f, measuredHeight + lineOverflow);
        topLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        topLineAnimator.setDuration(1200);
        topLineAnimator.start();

        bottomLineAnimator = ObjectAnimator.ofFloat(bottomLine, "translationY", 0f, measuredHeight + lineOverflow);
        bottomLineAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bottomLineAnimator.setDuration(1200);
        bottomLineAnimator.start();

        // One index step per string at 2000 ms per step: four strings give indexes 0 to 3 over
        // 6000 ms. One string gives ofInt(0, 0) with zero duration, so it shows at once. The
        // animator doesn't repeat, so the last string stays on screen.
        textAnimator = ValueAnimator.ofInt(0, analyzingTexts.length - 1);
        textAnimator.setDuration((analyzingTexts.length - 1) * 2000);
        textAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int lastIndex = -1;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (int) animation.getAnimatedValue();
                // The text is set only when the integer index changes, not on every animation
                // frame.
                if (lastIndex != index) {
                    lastIndex = index;
                    analyzingText.setText(analyzingTexts[Math.min(index, analyzingTexts.length - 1)]);
                }
            }
        });

        textAnimator.start();
    }

    @Override
    public void setData(FacePointInfo facePoints) {
    }

    public void setBitmap(Bitmap bitmap) {
    }

    @Override
    public void stopScan() {
        // The animators are cancelled but kept, so startScan can run them again.
        if (topLineAnimator != null) {
            topLineAnimator.cancel();
        }

        if (bottomLineAnimator != null) {
            bottomLineAnimator.cancel();
        }

        if (textAnimator != null) {
            textAnimator.cancel();
        }

        topLine.setVisibility(View.GONE);
        bottomLine.setVisibility(View.GONE);
    }

    @Override
    public void startScan() {
        // The animators exist only after the first photo's first layout; before that, only the
        // lines' visibility changes. Restarting runs the text sequence again from its first entry.
        if (topLineAnimator != null) {
            topLineAnimator.start();
        }

        if (bottomLineAnimator != null) {
            bottomLineAnimator.start();
        }

        if (textAnimator != null) {
            textAnimator.start();
        }

        topLine.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Detaching cancels every animator; the lines keep their current visibility.
        if (topLineAnimator != null) {
            topLineAnimator.cancel();
        }

        if (bottomLineAnimator != null) {
            bottomLineAnimator.cancel();
        }

        if (textAnimator != null) {
            textAnimator.cancel();
        }

        // progressView is assigned in initViews, so it is set here whether or not it was ever
        // shown.
        progressView.stopAllAnimations();
    }

    @Override
    public void setOnScanListener(ScanListener listener) {
        this.scanListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }
}
