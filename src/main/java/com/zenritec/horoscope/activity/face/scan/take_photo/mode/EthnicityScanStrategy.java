/*
 * Reports analytics for the ethnicity-scan camera screen through the PhotoStrategy callbacks. It
 * holds no fields, so each callback uploads a fixed event name with no tag value. The flag queries
 * give fixed answers: flip enabled, no crop step, and title resource 0. Back clicks are not
 * reported.
 */
package com.zenritec.horoscope.activity.face.scan.take_photo.mode;

import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;

public class EthnicityScanStrategy implements PhotoStrategy {
    @Override
    public void onCameraShow() {
        StatisticsUploader.getInstance().newBuilder("f000_ethnicity_camera").upload();
        // The AppsFlyer view event is fired on every camera show, with no status condition.
        AppsFlyerStatistic.create("face_scan_view").track();
    }

    @Override
    public void onShutterClick() {
        StatisticsUploader.getInstance().newBuilder("c000_ethnicity_shot").upload();
    }

    @Override
    public void onAlbumClick() {
        StatisticsUploader.getInstance().newBuilder("c000_ethnicity_album").upload();
    }

    @Override
    public void onFlipClick() {
        StatisticsUploader.getInstance().newBuilder("c000_ethnicity_flip").upload();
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
