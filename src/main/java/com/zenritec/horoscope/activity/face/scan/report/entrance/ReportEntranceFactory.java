package com.zenritec.horoscope.activity.face.scan.report.entrance;

import com.zenritec.horoscope.activity.face.scan.report.ReportHost;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;

public class ReportEntranceFactory {
    /**
     * Chooses the entrance by scan status. 0 is the pager, 7 the decoder; 1 and 8 share face
     * shape, and 3 and 4 share beauty duel. Any other status, including 5, falls back to the
     * recycler report. info must be non-null.
     */
    public static BaseReportEntrance create(ScanInfo info, ReportHost host) {
        switch (info.getStatus()) {
            case 0:
                return new PagerReportEntrance(host);
            case 1:
            case 8:
                return new FaceShapeEntrance(host);
            case 2:
                return new CompetitionEntrance(host);
            case 3:
            case 4:
                return new BeautyDuelEntrance(host);
            case 6:
                return new BabyPredictorEntrance(host);
            case 7:
                return new DecodeEntrance(host);
            case 9:
                return new EthnicityEntrance(host);
            case 10:
                return new FacePlusShapeEntrance(host);
            default:
                return new RecyclerReportEntrance(host);
        }
    }
}
