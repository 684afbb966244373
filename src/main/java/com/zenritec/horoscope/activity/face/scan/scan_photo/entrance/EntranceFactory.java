/*
 * Maps the status code in a ScanInfo to the entrance object that drives the scan-photo screen for
 * that status. Statuses 1 and 8 share BeautyEntrance, and 3 and 4 share BeautyDuelEntrance. Each
 * branch assigns a new object, so the result is never null.
 */
package com.zenritec.horoscope.activity.face.scan.scan_photo.entrance;

import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;

public final class EntranceFactory {

    public static FaceScanEntrance createEntrance(ScanInfo scanInfo) {
        FaceScanEntrance entrance = null;
        switch (scanInfo.getStatus()) {
            // Although it is written first, the default case runs only when no case matches.
            // Statuses 0, 5 and anything above 10 end up here.
            default:
                entrance = new FaceScanDefaultEntrance();
                break;
            case 1:
            case 8:
                BeautyEntrance beautyEntrance = new BeautyEntrance();
                entrance = beautyEntrance;
                break;

            case 2:
                CompetitionEntrance competitionEntrance = new CompetitionEntrance();
                entrance = competitionEntrance;
                break;

            case 3:
            case 4:
                entrance = new BeautyDuelEntrance();
                break;

            case 6:
                entrance = new BabyEntrance();
                break;

            case 7:
                entrance = new DecodeEntrance();
                break;

            case 9:
                entrance = new EthnicityEntrance();
                break;

            case 10:
                entrance = new AgingShutterEntrance();
                break;
        }
        return entrance;
    }
}
