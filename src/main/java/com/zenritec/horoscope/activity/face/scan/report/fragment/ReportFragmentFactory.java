/*
 * Chooses the report fragment for a scan by its status code and passes the same scan and face data
 * to whichever one it builds.
 */
package com.zenritec.horoscope.activity.face.scan.report.fragment;

import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;

public class ReportFragmentFactory {
    public static ReportBaseFragment create(ScanInfo scanInfo, IFace faceInfo) {
        ReportBaseFragment fragment;
        // Status 0 gives FaceReportFragment, 10 gives FaceShapeReportFragment, and any other value
        // gives FaceResultReportFragment.
        switch (scanInfo.getStatus()) {
            case 0:
                fragment = FaceReportFragment.newInstance(scanInfo, faceInfo);
                break;
            case 10:
                fragment = FaceShapeReportFragment.newInstance(scanInfo, faceInfo);
                break;
            default:
                fragment = FaceResultReportFragment.newInstance(scanInfo, faceInfo);
                break;
        }
        return fragment;
    }
}
