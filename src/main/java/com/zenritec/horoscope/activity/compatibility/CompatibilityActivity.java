/*
 * Hosts the compatibility flow: a sign picker fragment sits in R.id.hv, and once the
 * activity-scoped CompatibilityViewModel publishes a non-empty card list, the picker is hidden and
 * a result fragment replaces it in the same container on the back stack. When the picker publishes
 * a selected card, this activity attaches a loading view. The result observer dismisses that view
 * whether or not the list is usable, and shows a toast when it is null or empty. A back press
 * first shows the hidden picker again and restores the frame color, then lets the framework pop
 * the result page.
 */
package com.zenritec.horoscope.activity.compatibility;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.cs.bd.utils.ToastUtils;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.engine.viewmodel.CompatibilityViewModel;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.CompatibilityInfoCard;
import com.zenritec.horoscope.utils.StatusBarUtils;
import com.zenritec.horoscope.widget.LoadingView2;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

public class CompatibilityActivity extends BaseActivity {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the caller's context does not have to be an Activity, for
     * example an application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CompatibilityActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Used both when adding the picker and when looking it up after recreation, so the two must
     * match or a second picker would be added.
     */
    private static final String SIGN_FRAGMENT_TAG = "compatibility_sign";

    private FrameLayout contentFrame;
    private CompatibilitySignFragment signFragment;
    private LoadingView2 loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.az);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.bo));
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.fl);
        titleLayout.setOnTitleClickListener(titleClickListener);
        titleLayout.setTitle(R.string.a0p);
        contentFrame = (FrameLayout) findViewById(R.id.hu);
        loadingDialog = new LoadingView2(this);
        // Adds the sign picker into R.id.hv, or reuses the restored one. Later calls only hide or
        // show this same instance.
        if (savedInstanceState != null) {
            signFragment = (CompatibilitySignFragment) getSupportFragmentManager().findFragmentByTag(SIGN_FRAGMENT_TAG);
        }
        if (signFragment == null) {
            updateSignFragment(false, true);
        }
        observeViewModel();
    }

    /**
     * Taken away while results show; onBackPressed puts color R.color.bo back.
     */
    public void clearBackground() {
        contentFrame.setBackground(null);
    }

    private void observeViewModel() {
        // Scoped to this activity, so both fragments get this same instance when they request it
        // through getActivity().
        CompatibilityViewModel viewModel = ViewModelProviders.of(this).get(CompatibilityViewModel.class);
        viewModel.loadCompatibility();
        viewModel.getCompatibilityResult().observe(this, new Observer<List<BaseCard>>() {
            @Override
            public void onChanged(List<BaseCard> baseCards) {
                // Dismissed before the checks so the loading view goes away after every result,
                // empty or not.
                loadingDialog.dismiss();
                if (baseCards != null && !baseCards.isEmpty()) {
                    clearBackground();
                    updateSignFragment(true, false);
                    // Skip if the result page is already added
                    if (getSupportFragmentManager().getFragments() != null) {
                        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                            if (fragment.getClass() == CompatibilityResultFragment.class) {
                                // Returning here still leaves the picker hidden, since it was
                                // hidden just above.
                                return;
                            }
                        }
                    }
                    CompatibilityResultFragment fragment = CompatibilityResultFragment.newInstance();
                    // replace takes every fragment in R.id.hv out of the container, the hidden
                    // picker included, and the back stack entry lets a back press undo that.
                    // commitAllowingStateLoss lets the commit run even after state has been saved.
                    getSupportFragmentManager().beginTransaction().replace(R.id.hv, fragment)
                            .addToBackStack(null).commitAllowingStateLoss();
                } else {
                    showLoadError();
                }
            }
        });
        viewModel.getSelectedCard().observe(this, new Observer<CompatibilityInfoCard>() {
            @Override
            public void onChanged(CompatibilityInfoCard compatibilityInfoCard) {
                // Only a non-null selection shows the loading view; the result observer is what
                // dismisses it.
                if (compatibilityInfoCard != null) {
                    loadingDialog.attach();
                }
            }
        });
    }

    /**
     * isHide wins over isInitial; when isHide is false, isInitial chooses between the first add
     * under the tag and a show of the existing instance. For example, onCreate passes (false,
     * true) to add, a result passes (true, false) to hide, and back passes (false, false) to show.
     */
    private void updateSignFragment(boolean isHide, boolean isInitial) {
        if (signFragment == null) {
            signFragment = CompatibilitySignFragment.newInstance();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isHide) {
            transaction.hide(signFragment);
        } else {
            if (isInitial) {
                transaction.add(R.id.hv, signFragment, SIGN_FRAGMENT_TAG);
            } else {
                transaction.show(signFragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    private void showLoadError() {
        ToastUtils.makeEventToast(this, getString(R.string.le), false);
    }

    @Override
    public void onBackPressed() {
        // Acts only when a result has hidden the picker: it is shown and recolored first, then
        // super pops the result page off the back stack, or finishes the activity when the stack
        // is empty.
        if (signFragment != null && signFragment.isHidden()) {
            updateSignFragment(false, false);
            contentFrame.setBackgroundColor(ActivityCompat.getColor(this, R.color.bo));
        }
        super.onBackPressed();
    }

    /**
     * Sends the title bar's left button through onBackPressed so it takes the same
     * picker-restoring path.
     */
    public TitleLayout.TitleClickListener titleClickListener = new TitleLayout.TitleClickAdapter() {
        @Override
        public void onLeftClick(View v) {
            CompatibilityActivity.this.onBackPressed();
        }
    };
}
