/*
 * Reports analytics for the second face-scan camera variant through the PhotoStrategy callbacks.
 * Most events share names with the other face-scan variants and carry the constant tag "2". Flip
 * is enabled, no crop is needed, and the title resource is 0. PhotoStrategyFactory returns this
 * class for statuses 1 and 8.
 */
package com.zenritec.horoscope.activity.face.scan.take_photo.mode;

import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;

public class FaceScanTwoStrategy implements PhotoStrategy {

    /**
     * Tag "2" separates this variant's shared-name events from variants "1" and "3".
     */
    private String tag = String.valueOf(2);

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
        // This handler uses a different event name from the other face-scan variants, and its
        // event carries no tag value.
        StatisticsUploader.getInstance().newBuilder("c000_beauty_album").upload();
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
