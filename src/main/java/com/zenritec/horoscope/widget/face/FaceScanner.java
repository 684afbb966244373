/*
 * Common contract for the scan widgets: take face points, start or stop scanning, and report
 * completion to a listener.
 */
package com.zenritec.horoscope.widget.face;

import android.view.View;

import com.zenritec.horoscope.entity.model.horoscope.face.FacePointInfo;

public interface FaceScanner {
    void setData(FacePointInfo facePoints);

    void stopScan();
    void startScan();

    void setOnScanListener(ScanListener listener);

    View getView();

    interface ScanListener {
        void onScanCompleted();
    }
}
