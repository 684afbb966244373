/*
 * Covers a result view with a blurred copy of itself and an unlock button until the premium type
 * is unlocked or a payment event arrives. showOverlay registers the instance on EventBus, adds the
 * overlay views and a touch blocker, and opens the premium guide after one second. When
 * closeEnabled is true, a TitleSubtitleHolder event delivered on the main thread removes the
 * overlay views, sets paySucceeded and unregisters. The guide opens only while the current
 * activity has the same class as the context the overlay was shown with.
 */
package com.zenritec.horoscope.engine.stats;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenritec.horoscope.activity.premium.PremiumDialogEngine;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.entity.adevent.TitleSubtitleHolder;
import com.zenritec.horoscope.utils.RxUtils;
import com.zenritec.horoscope.utils.ScreenUtils;
import com.zenritec.horoscope.utils.ViewBlur;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;

public class PaywallOverlay {

    private ImageView backgroundImage;
    private TextView unlockButton;
    private FrameLayout overlayContainer;
    private Context context;
    /**
     * The touch listener reads this on every event, so once it is set, touches are no longer
     * consumed.
     */
    private boolean paySucceeded;
    /**
     * When false, payment events leave the overlay in place and the instance stays registered.
     */
    private boolean closeEnabled = true;

    /**
     * Checks registration first, so calling it again after unregistering does nothing.
     */
    public void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySucceed(TitleSubtitleHolder holder) {
        // The event's content is not read; any posted TitleSubtitleHolder counts as payment. Each
        // removal is guarded by getParent, so views that were never added are skipped.
        if (closeEnabled) {
            if (backgroundImage != null && overlayContainer != null && backgroundImage.getParent() != null) {
                overlayContainer.removeView(backgroundImage);
            }
            if (unlockButton != null && overlayContainer != null && unlockButton.getParent() != null) {
                overlayContainer.removeView(unlockButton);
            }
            paySucceeded = true;
            unregisterEvents();
        }
    }

    public void setCloseEnabled(boolean closeEnabled) {
        this.closeEnabled = closeEnabled;
    }

    /**
     * An already unlocked type returns before anything is registered or added. The view must
     * contain both container ids; each call replaces the stored views with new ones.
     */
    public void showOverlay(View view, Context context, final int type) {
        if (SubscriptionManager.isUnlocked(type)) {
            return;
        }
        this.context = context;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        overlayContainer = view.findViewById(R.id.g_);
        ViewGroup background = view.findViewById(R.id.ga);
        backgroundImage = new ImageView(context);
        backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        backgroundImage.setLayoutParams(backgroundParams);
        unlockButton = new TextView(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        unlockButton.setLayoutParams(layoutParams);
        unlockButton.setTextSize(18.0f);
        unlockButton.setTextColor(ContextCompat.getColor(context, R.color.bm));
        unlockButton.setGravity(Gravity.CENTER);
        unlockButton.setCompoundDrawables(null, null, ContextCompat.getDrawable(context, R.drawable.ts), null);
        unlockButton.setCompoundDrawablePadding(ScreenUtils.dpToPx(24.0F));
        unlockButton.setBackgroundColor(ContextCompat.getColor(context, R.color.fd));
        unlockButton.setPadding(ScreenUtils.dpToPx(48.0F), ScreenUtils.dpToPx(10.0F), ScreenUtils.dpToPx(24.0F), ScreenUtils.dpToPx(10.0F));
        unlockButton.setText(R.string.mo);
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click opens the premium guide first and then sends the access statistic for
                // the same type.
                showReport(type);
                reportPremiumAccess(type);
            }
        });

        // 未支付时拦截触摸事件
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true marks the event as handled by this listener for as long as
                // paySucceeded is false.
                return !paySucceeded;
            }
        });

        // paySucceeded is true only if a payment event already reached this instance, in which
        // case the new views are not added.
        if (!paySucceeded) {
            overlayContainer.addView(backgroundImage);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // The button is centred horizontally with its top margin at half the screen height,
            // e.g. 960 on a screen height of 1920.
            layoutParams.topMargin = ScreenUtils.screenHeight / 2;
            overlayContainer.addView(unlockButton, layoutParams);
            unlockButton.setVisibility(View.VISIBLE);
            // The background group is blurred just before it draws; the result fills the full-size
            // ImageView, the group is made visible if it was hidden, and errors are ignored.
            ViewBlur.blurOnPreDraw(background, 12, new Observer() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(Object bitmap) {
                    applyBitmap((Bitmap) bitmap);
                }

                private void applyBitmap(Bitmap bitmap) {
                    backgroundImage.setImageBitmap(bitmap);
                    if (background.getVisibility() != View.VISIBLE) {
                        background.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
        // Unsubscribing on the first tick makes this a one-shot delay: one second after showing,
        // the guide opens once on the main thread, whatever paySucceeded is by then.
        Observable.interval(1000L , TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxUtils.SimpleSubscriber() {
            @Override
            public void onNext(Object o) {
                onTick((Long) o);
            }
            public void onTick(Long aLong) {
                unsubscribe();
                showReport(type);
            }
        });
    }

    /**
     * The event name is chosen from the premium type, e.g. 19 gives
     * "c000_premium_palm_report_get"; an unlisted type sends an empty name. The code is "2" for
     * users who had premium in the past and "1" otherwise.
     */
    public void reportPremiumAccess(int premiumType) {
        String extra = "";
        switch (premiumType) {
            case 19:
                extra = "c000_premium_palm_report_get";
                break;
            case 4:
                extra = "c000_premium_baby_report_get";
                break;
            case 18:
                extra = "c000_premium_age_report_get";
                break;
            case 11:
                extra = "c000_premium_ethnicity_report_get";
                break;
            case 5:
                extra = "c000_premium_decode_report_get";
                break;
            case 6:
                extra = "c000_premium_facescan_report_get";
                break;
            case 7:
                extra = "c000_premium_duel_report_get";
                break;
            case 8:
                extra = "c000_premium_lovecompatibility_report_get";
                break;
            case 9:
                extra = "c000_premium_compete_report_get";
                break;
        }
        boolean isPastPremiumUser = PaySdkManager.getInstance().isPastPremiumUser();
        StatisticsUploader.getInstance().newBuilder(extra).
                withCode(isPastPremiumUser ? "2" : "1").send();
    }


    /**
     * Compares classes, not instances, so another instance of the same activity class also passes;
     * it relies on context having been set by showOverlay.
     */
    private void showReport(int type) {
        Activity currentActivity = PremiumDialogEngine.getCurrentActivity();
        if (currentActivity != null &&
                currentActivity.getClass() == context.getClass()) {
            PremiumDialogEngine.showPremiumGuide(type);
        }
    }
}
