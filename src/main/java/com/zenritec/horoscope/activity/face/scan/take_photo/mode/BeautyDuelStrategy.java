/*
 * Reports beauty-duel camera analytics through the PhotoStrategy callbacks and chooses the screen
 * title, both driven by the ScanInfo status. Every uploaded event carries a tag computed once from
 * that status. onCameraShow and getTitleRes re-read the status from the stored ScanInfo on each
 * call, so they follow any later change to it. The tag does not follow such changes.
 */
package com.zenritec.horoscope.activity.face.scan.take_photo.mode;

import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class BeautyDuelStrategy implements PhotoStrategy {

    private ScanInfo scanInfo;
    private String tag = "";

    /**
     * Status 3 maps to tag "1" and status 4 to "2". PhotoStrategyFactory builds this class only
     * for those statuses; any other status keeps the empty-string tag.
     */
    public BeautyDuelStrategy(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;

        int status = scanInfo.getStatus();
        switch (status) {
            case 3:       tag = "1"; break;
            case 4:       tag = "2"; break;
            default:break;
        }
    }

    @Override
    public void onCameraShow() {
        StatisticsUploader.getInstance().newBuilder("f000_beautyduel_camera")
                .addValue(tag)
                .upload();
        // The AppsFlyer view event is sent only for status 3, not for status 4.
        if (scanInfo.getStatus() == 3) {
            AppsFlyerStatistic.create("face_scan_view").track();
        }
    }

    @Override
    public void onShutterClick() {
        StatisticsUploader.getInstance().newBuilder("c000_beautyduel_shot")
                .addValue(tag)
                .upload();
    }

    @Override
    public void onAlbumClick() {
        StatisticsUploader.getInstance().newBuilder("c000_beautyduel_album")
                .addValue(tag)
                .upload();
    }

    @Override
    public void onFlipClick() {
        StatisticsUploader.getInstance().newBuilder("c000_beautyduel_flip")
                .addValue(tag)
                .upload();
    }

    @Override
    public void onBackClick() {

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
        // Status 3 gives R.string.k4; status 4 and any other value give R.string.k5.
        return scanInfo.getStatus() == 3 ? R.string.k4 : R.string.k5;
    }
}
