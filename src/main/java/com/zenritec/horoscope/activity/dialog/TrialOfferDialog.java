/*
 * Shows a trial offer with a title, three item lines, a center image and the option 1 detail, plus
 * a primary button, terms and privacy links and a close button. Clicks forward to the feature
 * object. The debounced close button dismisses through the listener and uploads a close statistic.
 * onClose marks the feature cancelled and then posts a CodeBean carrying the feature's requestCode
 * on the default EventBus.
 */
package com.zenritec.horoscope.activity.dialog;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.activity.dialogdata.DialogInfo;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.ad.CodeBean;
import com.zenritec.horoscope.utils.DeviceUtils;

import org.greenrobot.eventbus.EventBus;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * 试用dialog：标题、三行条目和中心图标
 */
public class TrialOfferDialog extends BaseInfoDialog {
    protected TrialOfferDialog(PremiumFeatureBase info) {
        super(info);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cc;
    }

    @Override
    public void bindViews(View rootView) {
        TextView info1View = rootView.findViewById(R.id.pu);
        TextView action1 = rootView.findViewById(R.id.po);
        // The variable names differ from the click routing. The view in privacy (lo) opens the
        // service policy and the view in service (lp) opens the privacy policy, the same lo/lp
        // mapping that SimpleOfferDialog uses.
        TextView privacy = rootView.findViewById(R.id.lo);
        TextView service = rootView.findViewById(R.id.lp);
        TextView auto = rootView.findViewById(R.id.pr);
        TextView item1 = rootView.findViewById(R.id.pv);
        TextView item2 = rootView.findViewById(R.id.pw);
        TextView item3 = rootView.findViewById(R.id.px);
        ImageView middleLogo = rootView.findViewById(R.id.py);
        action1.setOnClickListener(this);
        privacy.setOnClickListener(this);
        service.setOnClickListener(this);
        View closeView = rootView.findViewById(R.id.pt);
        closeView.setOnClickListener(this);

        DialogInfo dialog = info.buildCard();

        info1View.setText(dialog.getTitle());
        // Requires at least three items; get(1) or get(2) throws IndexOutOfBoundsException
        // otherwise.
        item1.setText(dialog.getItems().get(0));
        item2.setText(dialog.getItems().get(1));
        item3.setText(dialog.getItems().get(2));
        // getImageRes is used directly as a drawable resource id.
        middleLogo.setImageResource(dialog.getImageRes());

        // underline the text
        service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        privacy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // The same option 1 detail line that PolicyListDialog shows in its auto view.
        auto.setText(dialog.getOption1Detail());
    }

    @Override
    public void applyWindowStyle(DialogFragment dialogFragment) {
        if (dialogFragment == null || dialogFragment.getDialog().getWindow() == null) {
            return;
        }

        // Full-screen, transparent and undimmed, like RadioChoiceDialog.
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        Window window = dialogFragment.getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.po:
                info.onPrimaryAction();
                break;
            case R.id.lp:
                info.showPrivacyPolicy();
                break;
            case R.id.lo:
                info.showServicePolicy();
                break;
            case R.id.pt:
                // A tap that isFastClick reports as too quick is ignored entirely: no dismiss and
                // no statistic.
                if (!DeviceUtils.isFastClick()) {
                    if (dismissListener != null) {
                        dismissListener.dismiss();
                    }
                    // Uploaded even when no dismiss listener is set, because it sits outside the
                    // null check.
                    StatisticsUploader.getInstance().newBuilder("c000_premium_ethnicity_detain_close")
                            .setValue("1").upload();
                }
                break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        // Posted after super.onClose, so the cancel mark is made before the event goes out.
        EventBus.getDefault().post(new CodeBean(info.requestCode));
    }

    @Override
    public int getDialogType() {
        // Type 1, the same as the other single-action dialogs.
        return 1;
    }
}
