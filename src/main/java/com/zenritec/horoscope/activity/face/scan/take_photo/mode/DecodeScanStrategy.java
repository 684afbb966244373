/*
 * Reports analytics for the decode-scan camera screen through the PhotoStrategy callbacks, using
 * fixed event names with no tag value. The flag queries give fixed answers: flip enabled, no crop
 * step, and title resource 0. It is package-private, so code outside this package obtains it only
 * through PhotoStrategyFactory.
 */
package com.zenritec.horoscope.activity.face.scan.take_photo.mode;

import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;

class DecodeScanStrategy implements PhotoStrategy {

    public DecodeScanStrategy(ScanInfo scanInfo) {

    }

    @Override
    public void onCameraShow() {
        StatisticsUploader.getInstance().newBuilder("f000_decode_camera").upload();
        // Each camera show also sends the shared AppsFlyer view event that the other strategies
        // use.
        AppsFlyerStatistic.create("face_scan_view").track();
    }

    @Override
    public void onShutterClick() {
        StatisticsUploader.getInstance().newBuilder("c000_decode_shot").upload();
    }

    @Override
    public void onAlbumClick() {
        StatisticsUploader.getInstance().newBuilder("c000_decode_album").upload();
    }

    @Override
    public void onFlipClick() {
        StatisticsUploader.getInstance().newBuilder("c000_decode_flip").upload();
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
        return 0;
    }
}
