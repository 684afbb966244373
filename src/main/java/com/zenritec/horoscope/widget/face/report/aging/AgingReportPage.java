/*
 * Runs the aging face-report page: it turns a level index (0, 1 or 2) into an age score for the
 * face request, fades a label icon and text in and out, and sends statistics for saves, failures,
 * merge timings and scores. initView must run first, because it creates the label views and keeps
 * references that show2 and hide use. The same index maps to a score through levelToScore and to a
 * 1-based event value through toEventIndex. onResponseMerge receives MergeDurationEvent objects
 * through EventBus's @Subscribe, so it is only called while this page is registered on a bus.
 */
package com.zenritec.horoscope.widget.face.report.aging;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.net.response.FaceHttpResponse;
import com.bumptech.glide.Glide;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.viewmodel.FaceMergeViewModel;
import com.zenritec.horoscope.entity.ad.MergeDurationEvent;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusShape;
import com.zenritec.horoscope.utils.FaceLog;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import org.greenrobot.eventbus.Subscribe;

import rx.Observable;

public class AgingReportPage extends FaceReportPage<FacePlusShape> {

    private int resultCode;
    private ImageView imageView;
    private TextView textView;

    @Override
    public void initView(View container) {
        // addLabelViews has to run before the two lookups below, because the icon and text they
        // find by getImageId and getTextId are the views it creates in this parent.
        ViewGroup parent = (ViewGroup) container.findViewById(R.id.lx);
        addLabelViews(parent, R.string.yt);

        imageView = (ImageView) container.findViewById(getImageId());
        textView = (TextView) container.findViewById(getTextId());
    }

    @Override
    public Observable<FaceHttpResponse> loadResult(int index, FacePlusShape shape, FaceMergeViewModel model) {
        // The index becomes the request's score argument through levelToScore, for example index 2
        // sends 70 and index 0 sends 0.
        return model.buildAgeRequest(shape, levelToScore(index));
    }

    @Override
    public boolean handleErrorCode(int resultCode) {
        // Code 3 is the only case that changes this key, to the photo-error key. Every other code,
        // including unknown ones, reports under the network key.
        String mergeFailed = "f000_age_net";

        switch (resultCode) {
            case -1:
                FaceLog.info("变老：服务器内部错误");
                break;

            case 3:
                mergeFailed = "f000_age_photoerr";
                FaceLog.info("变老：非单张人脸错误");
                break;

            case 5:
                FaceLog.info("变老：face++请求量过大");
                break;

            case 6:
                FaceLog.info("变老：face++融合失败");
                break;

            case 10010:
                FaceLog.info("变老：本地网络错误（断网/超时）");
                break;

            case 10086:
                FaceLog.info("变老:服务器返回数据有误，本地图片解析失败");
                break;

            default:
                FaceLog.info("变老：其他错误, code = " + resultCode);
                break;
        }
        // Both failure events are sent for every code, after its log line, and the method returns
        // false in every case.
        trackEventWithValue("f000_age_switch_fail", toEventIndex(this.resultCode));
        trackEventWithValue(mergeFailed, "-1");
        return false;
    }

    @Override
    public String shutterName(int index) {
        trackEvent("c000_age_save");
        // Builds a file-name prefix and records a save event on every call. Index 0 gives
        // "aging_shutter_original_" and index 1 gives "aging_shutter_50_".
        return index == 0 ? "aging_shutter" + "_" + "original" + "_" : "aging_shutter" + "_" + levelToScore(index) + "_";
    }

    @Override
    public void showToast(boolean successOrFailure) {
        super.showToast(successOrFailure);
        if (successOrFailure)
            trackEvent("f000_age_save_success");
    }

    @Override
    public void show2() {
        // The animations start before the views become VISIBLE. addLabelViews creates them
        // INVISIBLE, so this call is what reveals them.
        imageView.animate().alphaBy(0).alpha(1).setDuration(200).start();
        textView.animate().alphaBy(0).alpha(1).setDuration(200).start();

        imageView.setVisibility(View.VISIBLE);
        textView.setVisibility(View.VISIBLE);
        // Glide loads the drawable with the application instance as its context and puts it into
        // the icon as a bitmap.
        Glide.with(HoroscopeApp.getInstance()).load(Integer.valueOf(R.drawable.o9)).asBitmap().into(imageView);

    }

    @Override
    public void hide() {
        // Hiding only fades alpha to 0. Visibility stays VISIBLE, so a later show2 fades the same
        // views back in.
        imageView.animate().alphaBy(1).alpha(0).setDuration(200).start();
        textView.animate().alphaBy(1).alpha(0).setDuration(200).start();
    }

    @Override
    public int getTimeout() {
        return 3000;
    }

    @Override
    public void onScoresReady(int index, int[] scores) {

        // Reads scores[0] to scores[2], so the array needs at least three entries. Nothing is sent
        // unless SubscriptionManager.isActive(18) is true.
        if (SubscriptionManager.isActive(18)) {
            trackEventWithValues("t000_age_report", toEventIndex(0), String.valueOf(scores[0]));
            trackEventWithValues("t000_age_report", toEventIndex(1), String.valueOf(scores[1]));
            trackEventWithValues("t000_age_report", toEventIndex(2), String.valueOf(scores[2]));
        }
    }

    @Subscribe
    public void onResponseMerge(MergeDurationEvent event) {
        // The event's level is turned into the 1-based event value, so level 1 reports "2" on both
        // events. The duration goes in the extra field of the response event.
        trackEventWithValue("t000_age_switch_success", toEventIndex(event.getLevel()));
        trackEventWithValues("t000_age_switch_response", toEventIndex(event.getLevel()), String.valueOf(event.getDuration()));
    }

    /**
     * Levels 1 and 2 give scores 50 and 70. Level 0 and any other value fall through to 0, so an
     * out-of-range level asks for the same score as the original.
     */
    private int levelToScore(int level) {
        switch (level) {
            case 0:
            default:
                return 0;
            case 1:
                return 50;
            case 2:
                return 70;
        }
    }

    /**
     * Shifts the level by one into a string for statistics. An unknown level gives "-1", the same
     * placeholder the tracking helpers use for empty slots.
     */
    public static String toEventIndex(int level) {
        switch (level) {
            case 0:
                return "1";
            case 1:
                return "2";
            case 2:
                return "3";
            default:
                return "-1";
        }
    }

}
