/*
 * Reports analytics events for the age-scan camera screen through the PhotoStrategy callbacks. It
 * keeps no state, so each click callback just uploads its own fixed event name. Its flag queries
 * give fixed answers: flip enabled, no crop step, and 0 as the title resource.
 */
package com.zenritec.horoscope.activity.face.scan.take_photo.mode;

import com.zenritec.horoscope.engine.appsflyer.AppsFlyerStatistic;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;

public class AgeScanStrategy implements PhotoStrategy {

    @Override
    public void onCameraShow() {
        StatisticsUploader.getInstance().newBuilder("f000_age_camera").upload();
        // The AppsFlyer view event fires on every camera show, alongside the StatisticsUploader
        // event.
        AppsFlyerStatistic.create("face_scan_view").track();
    }

    @Override
    public void onShutterClick() {
        StatisticsUploader.getInstance().newBuilder("c000_age_shot").upload();
    }

    @Override
    public void onAlbumClick() {
        StatisticsUploader.getInstance().newBuilder("c000_age_album").upload();
    }

    @Override
    public void onFlipClick() {
        StatisticsUploader.getInstance().newBuilder("c000_age_flip").upload();
    }

    @Override
    public void onBackClick() {
        // Do nothing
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
