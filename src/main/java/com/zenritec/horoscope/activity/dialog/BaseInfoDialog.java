/*
 * Shared base for the premium info dialogs: each subclass supplies a layout, binds its views,
 * styles the hosting DialogFragment window and handles clicks. This class holds the
 * PremiumFeatureBase, which provides the card content and carries out every action. Subclasses
 * that cache views in bindViews depend on it running before refresh and the show, hide and close
 * hooks. Two helpers are shared: buildStyledText for two-part option labels and
 * startShakeAnimation for a looping sideways slide.
 */
package com.zenritec.horoscope.activity.dialog;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public abstract class BaseInfoDialog implements View.OnClickListener {
    /**
     * Subclasses call this from their close buttons. SimpleOfferDialog and VideoOfferDialog call
     * it without a null check, so it must be set before those buttons can be tapped.
     */
    protected DismissListener dismissListener;
    protected Dialog dialog;
    /**
     * Source of card content through buildCard and target of every button action. onClose
     * tolerates null here, but the subclasses' click handlers and onOptionSelected dereference it
     * directly.
     */
    protected PremiumFeatureBase info;

    protected BaseInfoDialog(PremiumFeatureBase info) {
        this.info = info;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Subclasses that override this call super first, so the cancel mark is set before their own
     * cleanup runs.
     */
    public void onClose() {
        if (info != null) {
            info.markCancelled();
        }
    }

    /**
     * Empty hooks here; VideoOfferDialog overrides both this and onHide to control its player.
     */
    public void onShow() {

    }

    public void onHide() {

    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public abstract int getLayoutRes();

    public abstract void bindViews(View rootView);

    public abstract void applyWindowStyle(DialogFragment dialogFragment);

    public abstract void refresh();

    public abstract int getDialogType();

    /**
     * Example: title "Monthly" (7 chars) and detail "$4.99" give "Monthly\n$4.99". Style fi covers
     * 0–7 and colorRes covers 8–13, while the newline at index 7 stays unstyled. colorRes is
     * applied as a TextAppearanceSpan style resource.
     */
    protected SpannableStringBuilder buildStyledText(String title, String detail, int colorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(title)
                .append('\n')
                .append(detail);
        builder.setSpan(
                new TextAppearanceSpan(HoroscopeApp.getInstance(), R.style.fi),
                0, title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(
                new TextAppearanceSpan(HoroscopeApp.getInstance(), colorRes),
                title.length() + 1, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return builder;
    }

    protected void startShakeAnimation(View rootView) {
        View selectView = rootView.findViewById(R.id.ue);
        if (selectView == null) {
            return;
        }

        // Starts at minus half the view's own width and moves back to its place, then reverses
        // forever. A 100 px wide view therefore swings between −50 px and 0 every 200 ms. Layouts
        // without that view are skipped by the null check above.
        TranslateAnimation shakeAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);

        shakeAnimation.setDuration(200);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setRepeatCount(Animation.INFINITE);
        shakeAnimation.setInterpolator(new AccelerateInterpolator());
        selectView.startAnimation(shakeAnimation);
    }

    /**
     * Rebuilds only when isSkuType accepts the id; any other id is ignored.
     */
    public void onOptionSelected(int optionId) {
        if (info.isSkuType(optionId)) {
            refresh();
        }
    }

    /**
     * Implemented by the host; the dialogs only call it and do not close themselves.
     */
    public interface DismissListener {
        void dismiss();
    }
}
