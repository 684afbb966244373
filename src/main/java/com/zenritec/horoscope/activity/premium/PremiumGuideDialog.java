/*
 * Dialog fragment for a premium offer whose layout and behaviour come from two objects built per
 * entrance: a BaseInfoDialog view from DialogFactory and a PremiumFeatureBase logic object from
 * PageFactory. show puts the entrance into the arguments. onCreate builds both objects and fails
 * fast if either is missing, onCreateView inflates the view's layout, and onViewCreated runs the
 * logic's show hooks and sets the cancel rules. EventBus events close the dialog or update the
 * selected option, and onDestroy releases listeners and posts a LevelBean carrying the logic's
 * requestCode.
 */
package com.zenritec.horoscope.activity.premium;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenritec.horoscope.activity.dialog.BaseInfoDialog;
import com.zenritec.horoscope.activity.dialog.DialogFactory;
import com.zenritec.horoscope.activity.instruct.PageFactory;
import com.zenritec.horoscope.activity.instruct.PremiumFeatureBase;
import com.zenritec.horoscope.engine.reddot.LuckyUser;
import com.zenritec.horoscope.entity.ad.LevelBean;
import com.zenritec.horoscope.entity.ad.SkuPriceEvent;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ThreadUtils;
import com.zenritec.horoscope.utils.backpress.OnBackPressListener;
import com.zenritec.horoscope.utils.backpress.BackPressHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PremiumGuideDialog extends DialogFragment implements BaseInfoDialog.DismissListener {
    private PremiumFeatureBase premiumLogic;
    private BaseInfoDialog premiumView;
    private BackPressHelper billingHelper;
    /**
     * restartScheduled belongs to one dialog instance, so each instance posts at most one restart,
     * 500 ms after the first callback that finds the banner shown.
     */
    private OnBackPressListener billingCallback = new OnBackPressListener.SimpleListener() {
        boolean restartScheduled = false;

        @Override
        public void onBackPress() {
            super.onBackPress();
            // The show hook is rerun only while the fragment is resumed.
            if (isResumed())
                premiumLogic.onPageShown();
            if (!restartScheduled && premiumLogic.isBannerShown()) {// 重启逻辑只执行一次
                restartScheduled = true;
                ThreadUtils.postDelayed(restartRunnable, 500);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are set only by show, so creating this fragment any other way fails here.
        int entrance = getArguments().getInt("arg_key_entrance");
        premiumView = DialogFactory.getInstance().createDialog(entrance, ((AppCompatActivity) getActivity()));
        premiumLogic = PageFactory.getInstance().createPage(entrance, ((AppCompatActivity) getActivity()));
        // Throwing here surfaces a bad entrance before any listener or EventBus registration
        // happens.
        validateEntrance(entrance);

        premiumView.setDismissListener(this);
        EventBus.getDefault().register(this);
        // setStyle has to run before the dialog is built in onCreateDialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, DialogFragment.STYLE_NORMAL);
    }

    private void validateEntrance(int entrance) {
        if (premiumView == null) {
            throw new NullPointerException("Premium View is null, from entrance " + entrance);
        }
        if (premiumLogic == null) {
            throw new NullPointerException("Premium Logic is null, from entrance " + entrance);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(premiumView.getLayoutRes(), container, false);
        premiumView.bindViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        premiumLogic.onViewShown();
        premiumLogic.onPaymentResult(premiumView.getDialogType());
        // billingHelper is created only here, which is why onDestroy checks it for null.
        billingHelper = new BackPressHelper(getContext());
        billingHelper.register(billingCallback);

        bindKeyListener();
        applyDialogSettings();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        premiumView.setDialog(dialog);
        return dialog;
    }

    private void applyDialogSettings() {
        // When purchase is not enabled, neither back nor an outside touch cancels the dialog by
        // default.
        getDialog().setCancelable(premiumLogic.isPurchaseEnabled());
        getDialog().setCanceledOnTouchOutside(premiumLogic.isPurchaseEnabled());
    }

    private void bindKeyListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down half of a back press is handled, and onClose runs on each one.
                // When trial is allowed the event is consumed, so default back handling does not
                // run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    premiumLogic.onClose();
                    if (premiumLogic.isTrialAllowed())
                        return true;
                }
                return false;
            }
        });
    }

    private Runnable restartRunnable = new Runnable() {
        public void run() {
            // putExtra changes and returns the activity's own intent, so the flag is set on it and
            // on the restarted activity; onStart reads it.
            startActivity(getActivity().getIntent().putExtra("premium_intent_key_from_home_key", true));
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // For a start flagged by restartRunnable, this reruns the show hooks plus onPageLoad once,
        // then clears the flag so later starts skip it.
        if (getActivity().getIntent().getBooleanExtra("premium_intent_key_from_home_key", false)) {
            premiumLogic.onViewShown();
            premiumLogic.onPaymentResult(premiumView.getDialogType());
            premiumLogic.onPageLoad();
            getActivity().getIntent().putExtra("premium_intent_key_from_home_key", false);
        }
        premiumView.applyWindowStyle(this);
    }

    protected static void show(FragmentManager manager, int entranceArguments) {
        Fragment iapFragment = manager.findFragmentByTag("premium_guide_dialog");

        // Removes a previous instance under the same tag unless it is already being removed.
        // State-loss commits let this run even after the activity has saved its state.
        if (iapFragment != null && !iapFragment.isRemoving()) {
            manager.beginTransaction().remove(iapFragment).commitAllowingStateLoss();//刷新多次时关闭前一内购页
        }

        PremiumGuideDialog premiumFragment = new PremiumGuideDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("arg_key_entrance", entranceArguments);
        premiumFragment.setArguments(bundle);
        manager.beginTransaction().add(premiumFragment, "premium_guide_dialog").commitAllowingStateLoss();

        if (entranceArguments != 1 && LuckyUser.getInstance().isWaitingForLuckyUser()) {
            FaceLog.info("LuckyUser", "配置还在加载时，再次打开付费页面，直接设为非幸运用户");
        }
    }

    @Override
    public void dismiss() {
        // Routing to dismissAllowingStateLoss avoids the exception a plain dismiss throws once
        // state has been saved.
        dismissAllowingStateLoss();
    }

    /**
     * Subscribers run on the main thread, and any posted TitleSubtitleHolder closes the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(TitleSubtitleHolder event) {
        dismissAllowingStateLoss();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSkuDetails(SkuPriceEvent event) {
        if (premiumView != null)
            premiumView.onOptionSelected(event.getSkuType());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (billingHelper != null)
            billingHelper.unregister();

        // Cancelling the pending restart keeps it from running after this fragment is gone.
        ThreadUtils.cancel(restartRunnable);

        premiumView.onClose();
        premiumLogic.markCancelled();
        EventBus.getDefault().post(new LevelBean(premiumLogic.requestCode));
    }

    @Override
    public void onPause() {
        super.onPause();
        premiumView.onShow();
    }

    @Override
    public void onResume() {
        super.onResume();
        premiumView.onHide();
    }

}
