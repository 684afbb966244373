/*
 * Chooses which PhotoStrategy implementation drives the camera screen, based on the status number
 * in a ScanInfo. Each call returns a new instance. The strategies for duel, baby and decode scans
 * receive the ScanInfo itself so they can read its status later; the others get no arguments.
 */
package com.zenritec.horoscope.activity.face.scan.take_photo.mode;

import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;

public class PhotoStrategyFactory {

    public static PhotoStrategy create(ScanInfo info) {
        PhotoStrategy strategy;

        // A null ScanInfo is handled before getStatus is called and falls back to the first
        // face-scan variant.
        if (info == null) {
            strategy = new FaceScanOneStrategy();
            return strategy;
        }

        int status = info.getStatus();
        switch (status) {
            case 1:
            // Statuses 1 and 8 share a strategy, so both report events with tag "2".
            case 8:
                strategy = new FaceScanTwoStrategy();
                break;
            case 2:
                strategy = new FaceScanThreeStrategy();
                break;

            // 双人对决
            case 3:
            case 4:
                strategy = new BeautyDuelStrategy(info);
                break;

            // 宝宝扫描
            case 5:
            case 6:
                strategy = new BabyScanStrategy(info);
                break;

            // 解码
            case 7:
                strategy = new DecodeScanStrategy(info);
                break;

            // 人种识别
            case 9:
                strategy = new EthnicityScanStrategy();
                break;

            // 年龄识别
            case 10:
                strategy = new AgeScanStrategy();
                break;

            // 第一次扫脸
            case 0:
            // Status 0 and any unlisted value share this branch; for example, status 11 also
            // yields FaceScanOneStrategy.
            default:
                strategy = new FaceScanOneStrategy();
                break;
        }
        return strategy;
    }
}
