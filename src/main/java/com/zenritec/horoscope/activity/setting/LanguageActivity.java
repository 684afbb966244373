/*
 * Lets the user switch the app language between English and Chinese. At start the two labels mark
 * the current language reported by LanguageManager. onClick uses the labels' visibility to show
 * ActionConfirmDialog only when the tapped language differs from the current one. onConfirm then
 * applies the language kept in selectedLanguage.
 */
package com.zenritec.horoscope.activity.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class LanguageActivity extends BaseActivity implements View.OnClickListener, ActionConfirmDialog.ConfirmListener {
    private static final int itemSize = ScreenUtils.dp2px(70.0F);

    private View englishLabel;
    private View chineseLabel;
    /**
     * Last language code tapped, "en" or "zh"; it is read only by onConfirm.
     */
    private String selectedLanguage;

    private TitleLayout.TitleClickListener titleListener = new TitleLayout.TitleClickAdapter() {
        @Override
        public void onLeftClick(View view) {
            onBackPressed();
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, LanguageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.bo));

        TitleLayout titleLayout = findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(titleListener);

        englishLabel = findViewById(R.id.hc);
        chineseLabel = findViewById(R.id.hf);

        findViewById(R.id.hd).setOnClickListener(this);
        findViewById(R.id.hg).setOnClickListener(this);

        // Any current language other than "en" marks the Chinese row.
        if (LanguageManager.getCurrentLanguage().equals("en")) {
            englishLabel.setVisibility(View.VISIBLE);
            chineseLabel.setVisibility(View.GONE);
        } else {
            chineseLabel.setVisibility(View.VISIBLE);
            englishLabel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // dest stays "-1" for any other id and matches neither check below, so no dialog opens.
        String dest = "-1";
        switch (view.getId()) {
            case R.id.hd:
                selectedLanguage = "en";
                dest = "0";
                break;
            case R.id.hg:
                selectedLanguage = "zh";
                dest = "1";
                break;
            default:
                break;
        }

        // For example, with "en" current the Chinese label is hidden, so tapping the Chinese row
        // gives dest "1" and shows the dialog, while tapping the English row does nothing.
        ActionConfirmDialog dialog = null;
        // 中文和中文，英文和英文不需要提示
        if ((chineseLabel.getVisibility() == View.GONE && "1".equals(dest)) ||
                (englishLabel.getVisibility() == View.GONE && "0".equals(dest))) {
            dialog = new ActionConfirmDialog();
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(), "ChangeLanguageDialog");

            StatisticsUploader.getInstance()
                    .newBuilder("c000_settings_langlist")
                    .addParam(dest)
                    .upload();
        }
    }

    @Override
    public void onConfirm() {
        // selectedLanguage is empty only before any row has been tapped; a confirm then changes
        // nothing.
        if (!TextUtils.isEmpty(selectedLanguage)) {
            LanguageManager.changeLanguage(selectedLanguage);
        }
    }

    /**
     * Cancelling leaves the language and the labels unchanged.
     */
    @Override
    public void onCancel() {

    }
}
