/*
 * Reports baby-scan camera analytics through the PhotoStrategy callbacks and chooses the screen
 * title, both driven by the ScanInfo status. Every uploaded event carries a tag derived from that
 * status. The tag is fixed once in the constructor, while onCameraShow and getTitleRes read the
 * status again on each call. Back clicks report nothing.
 */
package com.zenritec.horoscope.activity.face.scan.take_photo.mode;

import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class BabyScanStrategy implements PhotoStrategy {

    private ScanInfo scanInfo;
    private String tag = "";

    /**
     * Status 5 gives tag "1" and status 6 gives "2". PhotoStrategyFactory builds this class only
     * for those two statuses; any other status leaves the tag as the empty string, which is still
     * appended to every event.
     */
    public BabyScanStrategy(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;

        switch (scanInfo.getStatus()) {
            case 5:    tag = "1"; break;
            case 6:    tag = "2"; break;
            default:break;
        }
    }

    @Override
    public void onCameraShow() {
        StatisticsUploader.getInstance().newBuilder("f000_baby_camera")
                .addValue(tag)
                .upload();
        // Of the two statuses, only status 5 also fires the AppsFlyer view event.
        if (scanInfo.getStatus() == 5)  {
            AppsFlyerStatistic.create("face_scan_view").track();
        }
    }

    @Override
    public void onShutterClick() {
        StatisticsUploader.getInstance().newBuilder("c000_baby_shot")
                .addValue(tag)
                .upload();
    }

    @Override
    public void onAlbumClick() {
        StatisticsUploader.getInstance().newBuilder("c000_baby_album")
                .addValue(tag)
                .upload();
    }

    @Override
    public void onFlipClick() {
        StatisticsUploader.getInstance().newBuilder("c000_baby_flip")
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
        // Status 5 gives R.string.jv; every other status, including 6, gives R.string.js.
        return scanInfo.getStatus() == 5 ? R.string.jv : R.string.js;
    }
}
