/*
 * A single instance for the whole process records the scan status the user picked, logs that
 * entry's statistics and opens the camera screen. startScan writes the status into the one
 * ScanInfo the instance owns; launchCamera and createCameraIntent both hand out that same object,
 * so they carry the status startScan set last.
 */
package com.zenritec.horoscope.activity.face.scan.take_photo;

import android.content.Context;
import android.content.Intent;

import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;

public class FaceScanLauncher {

    /**
     * Reused across every launch. Only the status is written here, so other fields set on it by
     * earlier scans remain.
     */
    private ScanInfo scanInfo = new ScanInfo();

    private FaceScanLauncher() {
    }

    /**
     * The JVM initializes this holder class once, on the first getInstance call, so exactly one
     * launcher is created even if callers arrive concurrently.
     */
    private static final class InstanceHolder {
        private static final FaceScanLauncher instance = new FaceScanLauncher();
    }

    public static FaceScanLauncher getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Synchronized, so two callers cannot interleave their status writes before launching.
     * Statuses 4, 6, 8 and any unlisted value send no statistic but still set the status and open
     * the camera.
     */
    public synchronized void startScan(Context context, int scanStatus) {
        scanInfo.setStatus(scanStatus);
        switch (scanStatus) {
            case 0: {
                StatisticsUploader.getInstance()
                    .newBuilder("c000_face_scan")
                    .withParam(String.valueOf(1))
                    .send();
                break;
            }

            // Statuses 1 and 2 each send two events, with entrance parameter 2 and 3 respectively
            // and the same result, 2.
            case 1:
                StatisticsUploader.getInstance()
                        .newBuilder("c000_fs_entrance")
                        .withParam(String.valueOf(2))
                        .withResult(String.valueOf(2))
                        .send();
                StatisticsUploader.getInstance()
                        .newBuilder("c000_facemain_fsentrance")
                        .withParam(String.valueOf(2))
                        .send();
                break;

            case 2:
                StatisticsUploader.getInstance()
                        .newBuilder("c000_fs_entrance")
                        .withParam(String.valueOf(3))
                        .withResult(String.valueOf(2))
                        .send();
                StatisticsUploader.getInstance()
                        .newBuilder("c000_facemain_fsentrance")
                        .withParam(String.valueOf(3))
                        .send();
                break;

            case 3: {
                StatisticsUploader.getInstance()
                        .newBuilder("c000_face_beauty_duel")
                        .withParam(String.valueOf(2))
                        .send();
                break;
            }

            case 5: {
                StatisticsUploader.getInstance()
                        .newBuilder("c000_face_baby")
                        .withParam(String.valueOf(1))
                        .send();
                break;
            }

            case 7: {
                StatisticsUploader.getInstance()
                        .newBuilder("c000_face_decode")
                        .withParam(String.valueOf(1))
                        .send();
                break;
            }

            case 9: {
                StatisticsUploader.getInstance()
                        .newBuilder("c000_face_ethnicity")
                        .withParam(String.valueOf(1))
                        .send();
                break;
            }

            case 10: {
                StatisticsUploader.getInstance()
                        .newBuilder("c000_face_age")
                        .send();
                break;
            }
        }
        // Runs for every status, after its statistics are sent.
        launchCamera(context);
    }

    public void launchCamera(Context context) {
        FaceTakePhotoActivity.launch(context, scanInfo);
    }

    /**
     * Builds the same intent without starting it and without the guide check that launch performs.
     */
    public Intent createCameraIntent(Context context) {
        return FaceTakePhotoActivity.createLaunchIntent(context, scanInfo);
    }
}
