/*
 * A template for premium dialog pages. Subclasses supply up to five section views, and any of them
 * may be null. bindViews stacks the non-null sections in a fixed order into a vertical
 * LinearLayout. A weighted spacer then pushes the link view to the bottom. The class also reports
 * a deep-link statistic once, makes the dialog window full-screen and transparent, opens the
 * payment dialog from the link view's click, and reports a conversion statistic when the page
 * closes.
 */
package com.zenritec.horoscope.activity.premium.dialog.page;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenritec.horoscope.activity.dialog.BaseInfoDialog;
import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.deeplink.DeepLinkUtils;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.stats.StatsHelper;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.FaceLog;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public abstract class BaseDialogPage extends BaseInfoDialog {

    protected LinearLayout contentLayout;

    protected BaseDialogPage(PremiumFeatureBase dialog) {
        super(dialog);
    }


    /**
     * The section hooks below return null to leave that section out.
     */
    abstract View createHeaderView(Context context);

    abstract View createBannerView(Context context);

    abstract View createMiddleView(Context context);

    abstract View createPriceView(Context context);

    abstract View createExtraView(Context context);

    /**
     * An underlined text view whose clicks go to onClick, where a matching id opens the payment
     * dialog; subclasses may override this to change or drop it.
     */
    View createLinkView(Context context) {
        TextView linkView = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.ep, null, false);
        linkView.setPaintFlags(linkView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        linkView.setOnClickListener(this);
        return linkView;
    }

    /**
     * Zero height with weight 1 takes all the leftover vertical space, so the link sits at the
     * bottom when the sections are short.
     */
    private View createSpacer(Context context) {
        View spacer = new View(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
        spacer.setLayoutParams(lp);
        return spacer;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.d6;
    }

    @Override
    public void bindViews(View layout) {
        // All sections are created before any is added, and they are added in this order: header,
        // banner, middle, price, extra, spacer, link.
        View header = createHeaderView(layout.getContext());
        View banner = createBannerView(layout.getContext());
        View middle = createMiddleView(layout.getContext());
        View priceView = createPriceView(layout.getContext());
        View extraView = createExtraView(layout.getContext());
        View link = createLinkView(layout.getContext());

        contentLayout = (LinearLayout) layout.findViewById(R.id.s2);

        if (header != null) {
            contentLayout.addView(header);
        }
        if (banner != null) {
            contentLayout.addView(banner);
        }
        if (middle != null) {
            contentLayout.addView(middle);
        }
        if (priceView != null) {
            contentLayout.addView(priceView);
        }
        if (extraView != null) {
            contentLayout.addView(extraView);
        }
        contentLayout.addView(createSpacer(layout.getContext()));
        if (link != null) {
            contentLayout.addView(link);
        }

        // The deep link statistic is reported only once per install
        if (!SharedPreferenceHelper.open("sp_face_user").getBooleanWithDefault("sp_key_deep_link_statistic", false)) {
            // The reported value is "1" when a campaign string is present and "2" otherwise. The
            // flag is written afterwards, so later binds skip this block.
            boolean hasDeepLink = !TextUtils.isEmpty(DeepLinkUtils.getCampaign());
            StatisticsUploader.getInstance()
                    .newBuilder("t000_deeplink_identify")
                    .setValue(hasDeepLink ? "1" : "2")
                    .upload();
            SharedPreferenceHelper.open("sp_face_user").putBooleanSync("sp_key_deep_link_statistic", true);
        }
    }

    @Override
    public void applyWindowStyle(DialogFragment dialog) {
        // Nothing is styled until the dialog and its window exist.
        if (dialog == null || dialog.getDialog().getWindow() == null) {
            return;
        }

        dialog.setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        Window window = dialog.getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // No dimming and a transparent background let the page layout itself fill the whole
        // screen.
        lp.dimAmount = 0f;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.s_:
                // The fast-click check drops rapid repeat taps, so one tap opens a single payment
                // dialog.
                if (!DeviceUtils.isFastClick()) {
                    info.showPaymentDialog();
                }
                break;
        }
    }

    @Override
    public void onClose() {
        super.onClose();
        reportConversionIfNeeded();
    }

    private void reportConversionIfNeeded() {
        // The conversion is reported only after the buy-channel flag is set, and only when
        // checkAndMarkOnce on the upload key returns false. The value sent is the account's
        // conversion type code.
        boolean canUpload = SharedPreferenceHelper.open("sp_face_user").getBoolean("key_buy_channel_update_finish");
        if (!canUpload) {
            return;
        }

        boolean uploaded = StatsHelper.checkAndMarkOnce("sp_key_have_upload_conver_success");
        if (!uploaded) {
            int code = AccountManager.getConversionType();
            StatisticsUploader.getInstance()
                    .newBuilder("t000_conversion_success")
                    .setValue(String.valueOf(code))
                    .upload();
            FaceLog.info("onBuyChannelUpdate", "退出启动页，上传成功");
        }
    }
}
