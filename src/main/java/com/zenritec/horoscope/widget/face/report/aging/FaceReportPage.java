/*
 * Base class for a face-report page bound to one face type F. Subclasses supply the result request
 * for a level index, error handling, a shutter file-name prefix, show and hide effects and a
 * timeout. The base class adds an icon-and-label pair to a ConstraintLayout under fixed ids, shows
 * a success or failure toast, and offers statistics helpers that send through StatisticsUploader.
 * The helpers fill unused value slots with "-1".
 */
package com.zenritec.horoscope.widget.face.report.aging;

import android.graphics.Color;
import android.support.annotation.StringRes;
import android.support.constraint.ConstraintLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.net.response.FaceHttpResponse;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceMergeViewModel;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import rx.Observable;

public abstract class FaceReportPage<F extends IFace> {

    public abstract Observable<FaceHttpResponse> loadResult(int index, F shape, FaceMergeViewModel model);

    public abstract void show2();

    public abstract void initView(View view);

    public abstract boolean handleErrorCode(int code);

    public abstract String shutterName(int index);

    public abstract void hide();

    public abstract int getTimeout();

    /**
     * Hook with no default behaviour. Subclasses override it to react to scores.
     */
    public void onScoresReady(int index, int[] scores) {
    }

    public void showToast(boolean successOrFailure) {
        Toast.makeText(HoroscopeApp.getInstance(), (successOrFailure ? R.string.wq : R.string.lh), Toast.LENGTH_SHORT).show();
    }

    /**
     * Creates an icon and a text label and adds them to parent. Their layout params are
     * ConstraintLayout params tied to a sibling with id R.id.qo, so parent is expected to be a
     * ConstraintLayout that holds that view. The views get ids from getImageId and getTextId so
     * subclasses can find them afterwards.
     */
    protected void addLabelViews(ViewGroup parent, @StringRes int labelRes) {

        int tipSize = ScreenUtils.dpToPx(62.0F);

        ConstraintLayout.LayoutParams iconParams = new ConstraintLayout.LayoutParams(tipSize, tipSize);
        iconParams.topToTop = R.id.qo;
        // 0 is ConstraintLayout's parent id, so the start and end constraints center each view
        // horizontally in the parent.
        iconParams.startToStart = 0;
        iconParams.endToEnd = 0;
        iconParams.bottomToTop = getTextId();
        // The icon's bottom is tied to the text and the text's top to the icon, which forms a
        // vertical chain. Chain style 2 is ConstraintLayout's packed style, so the two are
        // centered as a block inside R.id.qo's vertical span.
        iconParams.verticalChainStyle = 2;
        iconParams.bottomMargin = ScreenUtils.dpToPx(8.0F);

        ImageView imageView = new ImageView(parent.getContext());
        imageView.setId(getImageId());
        imageView.setLayoutParams(iconParams);
        // Both views start INVISIBLE and stay hidden until a subclass shows them.
        imageView.setVisibility(View.INVISIBLE);


        ConstraintLayout.LayoutParams textParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.bottomToBottom = (R.id.qo);
        textParams.startToStart = 0;
        textParams.endToEnd = 0;
        textParams.topToBottom = getImageId();

        TextView textView = new TextView(parent.getContext());
        textView.setId(getTextId());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setText(labelRes);
        textView.setTextColor(Color.WHITE);
        textView.setVisibility(View.INVISIBLE);

        textView.setLayoutParams(textParams);

        parent.addView(imageView);
        parent.addView(textView);
    }

    /**
     * These fixed ids are shared by addLabelViews and any subclass lookup, so an override must
     * return the same value in both places. The image and text ids must also differ from each
     * other.
     */
    protected int getImageId() {
        return 10086;
    }

    protected int getTextId() {
        return 10087;
    }

    public void trackEvent(String key) {
        // Every helper ends in trackEventWithValues, with "-1" filling any value or extra it does
        // not take.
        trackEventWithValues(key, "-1", "-1");
    }

    public void trackEventWithValue(String key, String value) {
        trackEventWithValues(key, value, "-1");
    }

    public void trackEventWithValues(String key, String value1, String value2) {
        StatisticsUploader.getInstance()
                .newBuilder(key)
                .withValue(value1)
                .withExtra(value2)
                .send();
    }
}
