/*
 * Reports analytics for the first face-scan camera variant through the PhotoStrategy callbacks,
 * and answers the flag queries with flip enabled, no crop and title 0. Every event, including the
 * back click, carries the same constant tag. PhotoStrategyFactory returns this class for a null
 * ScanInfo, status 0 and any unmatched status.
 */
package com.zenritec.horoscope.activity.face.scan.take_photo.mode;

import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;

public class FaceScanOneStrategy implements PhotoStrategy {

    /**
     * The tag is "1". FaceScanTwoStrategy and FaceScanThreeStrategy upload the same event names
     * with tags "2" and "3", so the tag is what tells the three variants apart in the statistics.
     */
    private String tag = String.valueOf(1);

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
        // This variant reports back clicks, while the age, baby, duel, decode and ethnicity
        // strategies leave onBackClick empty.
        StatisticsUploader.getInstance().newBuilder("c000_fs_photoback")
                .addValue(tag)
                .upload();
    }

    @Override
    public boolean isFlipEnabled() {
        return true;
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
