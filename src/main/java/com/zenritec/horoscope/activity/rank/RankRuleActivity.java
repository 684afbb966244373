/*
 * Shows a static rules screen with a title bar. Its left button closes the activity, and its right
 * button does nothing.
 */
package com.zenritec.horoscope.activity.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class RankRuleActivity extends BaseActivity {

    /**
     * Starts the screen with a plain explicit intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, RankRuleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }

            @Override
            public void onRightClick(View v) {

            }
        });
    }
}
