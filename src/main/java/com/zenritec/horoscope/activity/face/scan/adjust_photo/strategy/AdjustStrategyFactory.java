/*
 * Maps a scan's status code to the adjust strategy that drives the crop screen, so each scan flow
 * gets its own overlay, events and save step. Only the decode, face and baby strategies receive
 * the ScanInfo; the others get just the page code.
 */
package com.zenritec.horoscope.activity.face.scan.adjust_photo.strategy;

import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;

public final class AdjustStrategyFactory {

    public static AdjustStrategy create(ScanInfo info, int pageCode) {
        AdjustStrategy strategy;

        // Statuses 3 and 4 share one strategy, as do 5 and 6, and 1 and 8; status 0 and any code
        // not listed here fall to CutPageCropStrategy.
        switch (info.getStatus()) {
            case 7:
                strategy = new DecodeAdjustStrategy(pageCode, info);
                break;

            case 3:
            case 4:
                strategy = new FaceCropStrategy(pageCode, info);
                break;

            case 5:
            case 6:
                strategy = new BabyAdjustStrategy(pageCode, info);
                break;

            case 2:
                strategy = new CompeteAdjustStrategy(pageCode);
                break;

            case 1:
            case 8:
                strategy = new CutpageAdjustStrategy(pageCode);
                break;

            case 10:
                strategy = new AgeAdjustStrategy(pageCode);
                break;

            case 9:
                strategy = new EthnicityCropStrategy(pageCode);
                break;

            case 0:
            default:
                strategy = new CutPageCropStrategy(pageCode);
                break;
        }

        return strategy;
    }

}
