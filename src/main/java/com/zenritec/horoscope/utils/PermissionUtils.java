/*
 * Camera and storage permission helpers for activities, plus a dialog that sends the user to the
 * app's system settings page. When FeatureFlags.needPermissionCheck is false, each request method
 * does nothing and each has-method reports true. Request methods ask only when the permission is
 * not yet granted. They use request code 1 for camera and 2 for storage, so the activity's
 * permission-result callback can tell the two apart.
 */
package com.zenritec.horoscope.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.zenritec.horoscope.widget.NormalDialog;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PermissionUtils {
    /**
     * Read and write are requested together, but both the has-check and the request-check for
     * storage look only at read.
     */
    static String[] storagePermissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE};


    public static void requestCameraPermission(Activity activity) {
        if (FeatureFlags.needPermissionCheck) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA},
                    1);
            }
        }
    }

    public static boolean hasCameraPermission(Activity activity) {
        return !FeatureFlags.needPermissionCheck || ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStoragePermission(Activity activity) {
        if (FeatureFlags.needPermissionCheck) {
            if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, storagePermissions,
                    2);
            }
        }
    }

    public static boolean hasStoragePermission(Activity activity) {
        return !FeatureFlags.needPermissionCheck || ContextCompat.checkSelfPermission(activity,
            Manifest.permission.READ_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED;
    }

    public static void showPermissionDialog(final Activity activity) {
        // Cancelling finishes the calling activity, while confirming opens the app details
        // settings page.
        NormalDialog normalDialog = new NormalDialog.Builder().setTitle(activity.getString(
            R.string.qn))
            .setContent(activity.getString(R.string.ql))
            .setConfirmText(activity.getString(R.string.qm))
            .setCancelText(activity.getString(R.string.qk))
            .setOnCancelListener(new NormalDialog.OnCancelListener() {
                @Override
                public void onCancel2(int which) {
                    activity.finish();
                }
            })
            .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    openAppSettings(activity);
                }
            }).build();
        ((FragmentActivity) activity).getSupportFragmentManager()
            .beginTransaction()
            .add(normalDialog, "101")
            .commitAllowingStateLoss();
    }

    private static void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI with this app's own package name targets its own details page in
        // settings.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        // Started for result with code 101, so the activity's onActivityResult can recognise the
        // return from the settings page.
        activity.startActivityForResult(intent, 101);
    }
}
