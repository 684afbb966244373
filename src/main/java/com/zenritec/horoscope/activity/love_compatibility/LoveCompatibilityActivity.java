/*
 * Entry screen for love compatibility: it shows the sign picker fragment and asks the
 * activity-scoped LoveCompatibilityViewModel to load the sign list. The picker gets the same
 * ViewModel through ViewModelProviders.of(activity), so both share the loaded matches and the
 * result. The picker opens LoveCompResultActivity with request code 123. When that screen returns
 * here, the picker's selection is cleared.
 */
package com.zenritec.horoscope.activity.love_compatibility;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.engine.viewmodel.LoveCompatibilityViewModel;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class LoveCompatibilityActivity extends BaseActivity {

    private LoveCompatibilityPickerFragment pickerFragment;
    /**
     * The adapter form of the listener lets only the left (back) click be handled; the right click
     * is left to the adapter.
     */
    private TitleLayout.TitleClickListener titleListener = new TitleLayout.TitleClickAdapter() {

        @Override
        public void onLeftClick(View view) {
            onBackPressed();
        }
    };
    
    public static void start(Context context) {
        Intent intent = new Intent(context, LoveCompatibilityActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.bo));

        TitleLayout layout = findViewById(R.id.fl);
        layout.setOnTitleClickListener(titleListener);
        layout.setTitle(R.string.oa);

        showPickerFragment();
        // Only starts the load; the picker fragment receives the sign list through its observer on
        // the matches LiveData.
        initViewModel();
    }

    private void initViewModel() {
        LoveCompatibilityViewModel viewModel = ViewModelProviders.of(this)
                .get(LoveCompatibilityViewModel.class);
        viewModel.loadMatches();
    }

    private void showPickerFragment() {
        if (pickerFragment == null) {
            // After a configuration change the system restores the picker into R.id.hv. Reusing
            // that instance and returning early keeps a second copy from being added.
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.hv);
            if (restored instanceof LoveCompatibilityPickerFragment) {
                pickerFragment = (LoveCompatibilityPickerFragment) restored;
                return;
            }
            pickerFragment = LoveCompatibilityPickerFragment.newInstance();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.hv, pickerFragment);
        ft.show(pickerFragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 123 is the request code used when the result page is opened.
        if (requestCode == 123 && pickerFragment != null) {
            pickerFragment.resetSelection();
        }
    }
}
