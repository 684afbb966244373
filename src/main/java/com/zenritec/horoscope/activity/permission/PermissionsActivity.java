/*
 * A transparent step that asks for one runtime permission and reports the outcome to
 * PermissionRequestManager under the request code from the launching intent. If the permission is
 * already held, it reports "granted" and finishes. Otherwise it shows the system prompt. A refusal
 * where the system would still show a rationale is reported as "rationale". Otherwise a dialog
 * offers the app settings screen, and the permission is checked again when that screen returns.
 * The callback is removed in onDestroy.
 */
package com.zenritec.horoscope.activity.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.widget.NormalDialog;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

public class PermissionsActivity extends BaseActivity {
    private int requestCode;
    private String permission;

    public PermissionsActivity() {
    }

    static void start(Context context, int requestCode, String permission) {
        Intent starter = new Intent(context, PermissionsActivity.class);

        // Starting an activity from a context that is not an Activity needs a new task.
        if (!(context instanceof Activity)) {
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        starter.putExtra("intent_key_request_code", requestCode);
        starter.putExtra("intent_key_permission", permission);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Some devices and targets throw when the orientation is fixed, so a failure is only
            // logged.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.requestCode = this.getIntent().getIntExtra("intent_key_request_code", 0);
        this.permission = this.getIntent().getStringExtra("intent_key_permission");
        // 0 is PackageManager.PERMISSION_GRANTED.
        if (this.checkSelfPermission(this.permission) == 0) {
            PermissionRequestManager.getInstance().notifyGranted(this.requestCode);
            this.finish();
        } else {
            // The same request code is reused for the system prompt, so onRequestPermissionsResult
            // can match it.
            this.requestPermissions(new String[]{this.permission}, this.requestCode);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == this.requestCode) {
            // An empty result array, such as one from a cancelled prompt, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == 0) {// granted.
                PermissionRequestManager.getInstance().notifyGranted(requestCode);
                this.finish();
            } else {
                // True here means the user refused but can still be asked again. False after a
                // refusal usually means "don't ask again", so the settings dialog is offered
                // instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, this.permission)) { // rationale.
                    PermissionRequestManager.getInstance().notifyRationale(requestCode);
                    this.finish();
                    return;
                }

                this.showRationaleDialog();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen was started with the same request code, so this branch handles its
        // return by checking the permission again.
        if (requestCode == this.requestCode) {
            if (this.checkSelfPermission(this.permission) == 0) {
                PermissionRequestManager.getInstance().notifyGranted(this.requestCode);
            } else {
                PermissionRequestManager.getInstance().notifyDenied(this.requestCode);
            }

            this.finish();
        }

    }

    private void showRationaleDialog() {
        NormalDialog dialog =
            (new NormalDialog.Builder()).setTitle(this.getString(R.string.qn)).setContent(this.getString(R.string.ql))
                .setConfirmText(this.getString(R.string.qm))
                .setCancelText(this.getString(R.string.qk))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int which) {
                        // The activity finishes first, but the callback is removed only in
                        // onDestroy, which runs later, so the denial still reaches it.
                        PermissionsActivity.this.finish();
                        PermissionRequestManager.getInstance().notifyDenied(PermissionsActivity.this.requestCode);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The activity stays open, so onActivityResult can check the permission
                        // when the user returns from settings.
                        PermissionsActivity.this.openAppSettings();
                    }
                }).build();
        // Allowing state loss lets the dialog be added even if the activity state has already been
        // saved.
        this.getSupportFragmentManager().beginTransaction()
            .add(dialog, "101").commitAllowingStateLoss();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        // Opens this app's details page in system settings, identified by the "package:" URI.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        this.startActivityForResult(intent, this.requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the callback for this code, so any later notify for it does nothing.
        PermissionRequestManager.getInstance().removeCallback(this.requestCode);
    }
}
