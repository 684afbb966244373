/*
 * Reports analytics for the third face-scan camera variant through the PhotoStrategy callbacks. It
 * shares event names with the first and second variants and tells them apart with the constant tag
 * "3". It differs from them in its flag answers: flip is disabled, there is no crop step, and the
 * title resource is 0.
 */
package com.zenritec.horoscope.activity.face.scan.take_photo.mode;

import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;

public class FaceScanThreeStrategy implements PhotoStrategy {

    /**
     * Tag "3" is appended to every event here, including the back click, so these events can be
     * separated from variants "1" and "2".
     */
    private String tag = String.valueOf(3);

    @Override
    public void onCameraShow() {
        StatisticsUploader.getInstance().newBuilder("f000_fs_take_photo")
                .addValue(tag)
                .upload();
        AppsFlyerStatistic.create("face_scan_view").track();
    }

    @Override
    public void onShutterClick() {
        StatisticsUploader.getInstance().newBuilder("c000_fs_take_photo")
                .addValue(tag)
                .upload();
    }

    @Override
    public void onAlbumClick() {
        StatisticsUploader.getInstance().newBuilder("c000_fs_upload_photo")
                .addValue(tag)
                .upload();
    }

    @Override
    public void onFlipClick() {
        StatisticsUploader.getInstance().newBuilder("c000_fs_turn_camera")
                .addValue(tag)
                .upload();
    }

    @Override
    public void onBackClick() {
        StatisticsUploader.getInstance().newBuilder("c000_fs_photoback")
                .addValue(tag)
                .upload();
    }

    @Override
    public boolean isFlipEnabled() {
        // Among all strategies PhotoStrategyFactory can build, this is the only one that returns
        // false here.
        return false;
    }

    @Override
    public boolean isCropRequired() {
        return false;
    }

    @Override
    public int getTitleRes() {
        return 0;
    }
}
