/*
 * Shows a title, a subtitle and two tip lines from the feature's card, with a premium button, a
 * close button and underlined terms and privacy links. Each control forwards to the feature or to
 * the dismiss listener. Content is bound once, and refresh does nothing. The window is transparent
 * and sized from the screen width and height.
 */
package com.zenritec.horoscope.activity.dialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.activity.dialogdata.DialogInfo;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * 带标题、副标题和两行条目的信息弹窗
 */
public class SimpleOfferDialog extends BaseInfoDialog {
    protected SimpleOfferDialog(PremiumFeatureBase info) {
        super(info);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.bs;
    }

    @Override
    public void bindViews(View rootView) {
        TextView tip1 = rootView.findViewById(R.id.lk);
        TextView tip2 = rootView.findViewById(R.id.ll);
        ImageView close = rootView.findViewById(R.id.lc);
        TextView premium = rootView.findViewById(R.id.ln);
        TextView service = rootView.findViewById(R.id.lo);
        TextView privacy = rootView.findViewById(R.id.lp);
        TextView title = rootView.findViewById(R.id.li);
        TextView subTitle = rootView.findViewById(R.id.lj);
        service.setOnClickListener(this);
        privacy.setOnClickListener(this);
        premium.setOnClickListener(this);
        close.setOnClickListener(this);

        DialogInfo dialog = info.buildCard();

        title.setText(dialog.getTitle());
        subTitle.setText(dialog.getSubtitle());
        // The card must carry at least two items, or get(1) throws IndexOutOfBoundsException; any
        // further items are not shown.
        tip1.setText(dialog.getItems().get(0));
        tip2.setText(dialog.getItems().get(1));

        // setFlags replaces the paint's flags with exactly underline plus anti-alias, unlike the
        // OR used for the restore links in other dialogs.
        privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void applyWindowStyle(DialogFragment dialogFragment) {
        if (dialogFragment == null || dialogFragment.getDialog().getWindow() == null) {
            return;
        }

        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        Window window = dialogFragment.getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Width is screen width minus 40dp, and height is the smaller of 85% of screen height and
        // 500dp. Example: on a 1080x1920 screen where 40dp is 120 px and 500dp is 1500 px, the
        // window is 960 by min(1632, 1500) = 1500.
        int maxHeight = (int) Math.min(ScreenUtils.screenHeight * 0.85f,
                ScreenUtils.dpToPx(500f));
        window.setLayout(ScreenUtils.screenWidth - ScreenUtils.dpToPx(40f), maxHeight);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The premium button triggers the secondary action, not the primary one.
            case R.id.ln:
                info.onSecondaryAction();
                break;
            case R.id.lc:
                // No null check here, so the dismiss listener must be set before the close button
                // is tapped.
                dismissListener.dismiss();
                break;
            case R.id.lo:
                info.showServicePolicy();
                break;
            case R.id.lp:
                info.showPrivacyPolicy();
                break;
        }
    }

    /**
     * Adds nothing beyond the base cancel marking.
     */
    @Override
    public void onClose() {
        super.onClose();
    }

    @Override
    public int getDialogType() {
        // Type 1, the same as the other single-action dialogs.
        return 1;
    }
}
