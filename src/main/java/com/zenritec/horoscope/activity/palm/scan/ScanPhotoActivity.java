/*
 * Captures a palm photo and submits it for scanning. Permission checks in onResume lead to
 * startCamera, and a tap on the shutter takes a picture only while the process view is in state 1.
 * The picture callback decodes and scales the bytes to the process view's filter size and keeps
 * them in capturedBitmap. processPhoto then sends that bitmap, with the palm frame geometry, to
 * PalmScanViewModel. The view model's status LiveData drives the process view to state 5 on code
 * 200 or to state 7 with a dialog otherwise. The process view's StateListener callback
 * onScanComplete opens ScanInfoActivity with the same scan mode and finishes. The flash mode is
 * persisted in shared preferences and cycled from the title's right button.
 */
package com.zenritec.horoscope.activity.palm.scan;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.cameraview.CameraView;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.palm.scan.mode.ScanModes;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.PalmScanViewModel;
import com.zenritec.horoscope.utils.CameraHelper;
import com.zenritec.horoscope.utils.FeatureFlags;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.PermissionUtils;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.RxUtils;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.PalmScanProcessView;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;

public class ScanPhotoActivity extends BaseActivity implements View.OnClickListener, PalmScanProcessView.StateListener {

    private CameraView           cameraView;
    private ImageView            shootButton;
    private PalmScanProcessView  processView;
    private PalmScanViewModel    viewModel;
    private TitleLayout          titleLayout;
    private TextView             tipText;
    private View                 tipContainer;
    /**
     * Stops startCamera from reopening the camera again within one resume; onPause clears it so
     * the next resume starts the camera afresh.
     */
    private boolean              cameraStarted;
    /**
     * Each flag is set once and never reset here, so each permission request is made at most once
     * per activity instance even though onResume re-runs checkPermissions after every system
     * permission dialog.
     */
    private boolean              sdcardRequested, settingsRequested;
    /**
     * Kept as a field so the network-error retry can resubmit the same image without taking a new
     * photo.
     */
    private Bitmap               capturedBitmap;

    public static void start(Context context, int scanType) {
        context.startActivity(ScanModes.putScanMode(new Intent(context, ScanPhotoActivity.class), scanType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d1);

        initViews();
        observeScanState();

        StatisticsUploader.getInstance().newBuilder("f000_palm_camera").upload();
    }

    private CameraView.Callback photoCallback = new CameraView.Callback() {

        @Override
        public void onPictureTaken(CameraView cameraView, byte[] data) {
            // A null capture is ignored; with data, the shooting controls are hidden before the
            // slow decode.
            if (data != null) {
                shootButton.setVisibility(View.INVISIBLE);
                tipText.setVisibility(View.INVISIBLE);
                tipContainer.setVisibility(View.INVISIBLE);

                // The previous capture's pixels are freed before a new bitmap replaces it, so
                // repeated shots do not pile up bitmap memory.
                if (capturedBitmap != null) {
                    capturedBitmap.recycle();
                    capturedBitmap = null;
                }

                // The photo is scaled to cover exactly the process view's filter dimensions, so
                // the same bitmap matches both the on-screen filter and the frame coordinates sent
                // to the scan.
                capturedBitmap = ImageUtils.scaleToCover(ImageUtils.decodeBytes(data), processView.getFilterPhotoWidth(), processView.getFilterPhotoHeight());

                processPhoto();
            }
        }
    };

    /**
     * Shared by the first submission and the network-error retry; both use whatever capturedBitmap
     * currently holds.
     */
    private void processPhoto() {
        processView.setFilterSrcBitmap(capturedBitmap);
        // Puts the process view into state 3 before the request starts; the status observer later
        // moves it to 5 on success or to 7 on any failure.
        processView.setState(3);

        viewModel.startPalmScan(capturedBitmap, processView.getPalmFrameSize(), processView.getPalmFrameLocation());

        // The flash toggle stays hidden while processing; only the not-match confirm path shows it
        // again.
        titleLayout.setRightVisible(false);
    }

    private void restoreFlashState() {
        // When nothing has been stored yet, mode 3 is used.
        int flashMode = SharedPreferenceHelper.open("sp_app_setting").getIntWithDefault("sp_key_palm_flash_state", 3);
        setFlashMode(flashMode);
    }

    /**
     * Any value other than 0, 1 or 3 is handled like 3, both for the camera and for the toggle
     * icon.
     */
    private void setFlashMode(int mode) {
        switch (mode) {
            case 3:
                CameraHelper.setFlashMode(cameraView, 3);
                titleLayout.setRightRes(R.drawable.lj);
                break;
            case 0:
                CameraHelper.setFlashMode(cameraView, 0);
                titleLayout.setRightRes(R.drawable.lk);
                break;
            case 1:
                CameraHelper.setFlashMode(cameraView, 1);
                titleLayout.setRightRes(R.drawable.ll);
                break;
            default:
                CameraHelper.setFlashMode(cameraView, 3);
                titleLayout.setRightRes(R.drawable.lj);
                break;
        }

        // The mode saved is the one the camera reports after the change, not the requested one, so
        // the stored preference follows what the camera actually accepted.
        int flashMode = CameraHelper.getFlashMode(cameraView);
        SharedPreferenceHelper.open("sp_app_setting").putIntSync("sp_key_palm_flash_state", flashMode);
    }

    private void initViews() {
        cameraView = (CameraView) findViewById(R.id.rw);
        cameraView.addCallback(photoCallback);

        shootButton = (ImageView) findViewById(R.id.ry);
        shootButton.setOnClickListener(this);

        processView = (PalmScanProcessView) findViewById(R.id.w0);
        processView.setStateListener(this);

        titleLayout = (TitleLayout) findViewById(R.id.fl);
        titleLayout.setTitleColor(ResourceUtils.getColor(R.color.bi));
        titleLayout.setOnTitleClickListener(titleClickListener);
        titleLayout.setBackground(getResources().getDrawable(R.drawable.cc));

        tipText = (TextView) findViewById(R.id.w6);
        tipContainer = findViewById(R.id.rx);

        // When this check is true, flash is fixed at 0 through CameraHelper directly and the
        // toggle is hidden, so the stored preference is neither read nor overwritten.
        if (com.google.android.cameraview.a.a_2.c()) {
            CameraHelper.setFlashMode(cameraView, 0);
            titleLayout.setRightVisible(false);
        } else {
            restoreFlashState();
        }
    }

    private void observeScanState() {
        viewModel = ViewModelProviders.of(this).get(PalmScanViewModel.class);
        viewModel.getScanStatus().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                // Code 200 is the only success; every other value, including codes not listed,
                // ends in state 7 with a dialog, and only 2, 3 and -1 to -3 are also reported to
                // statistics.
                switch (status) {
                    case 200:
                        processView.setState(5);
                        break;
                    case 2:
                        showQuotaDialog();
                        StatisticsUploader.getInstance().newBuilder("f000_palm_quota")
                                .upload();
                        processView.setState(7);
                        break;
                    case 3:
                        showNotMatchDialog();
                        StatisticsUploader.getInstance().newBuilder("f000_palm_photoerr")
                                .upload();
                        processView.setState(7);
                        break;
                    // The three negative codes share the same handling and differ only in the
                    // value sent with the f000_palm_net event.
                    case -1:
                        StatisticsUploader.getInstance().newBuilder("f000_palm_net")
                                .setValue("-1")
                                .upload();
                        showNetworkErrorDialog();
                        processView.setState(7);
                        break;
                    case -2:
                        StatisticsUploader.getInstance().newBuilder("f000_palm_net")
                                .setValue("-2")
                                .upload();
                        showNetworkErrorDialog();
                        processView.setState(7);
                        break;
                    case -3:
                        StatisticsUploader.getInstance().newBuilder("f000_palm_net")
                                .setValue("-3")
                                .upload();
                        showNetworkErrorDialog();
                        processView.setState(7);
                        break;
                    default:
                        showNetworkErrorDialog();
                        processView.setState(7);
                        break;
                }
            }
        });
    }

    /**
     * Both buttons open MainActivity with argument 3 and leave this activity in place.
     */
    private void showQuotaDialog() {
        NormalDialog dialog = new NormalDialog.Builder()
                .setTitle(getString(R.string.kh))
                .setContent(getString(R.string.kp))
                .setConfirmText(getString(R.string.pm))
                .setCancelText(getString(R.string.ex))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {

                    @Override
                    public void onCancel(int which) {
                        MainActivity.start(ScanPhotoActivity.this, 3);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {

                    @Override
                    public void onConfirm() {
                        MainActivity.start(ScanPhotoActivity.this, 3);
                    }
                })
                .build();
        getSupportFragmentManager().beginTransaction().add(dialog, "no_quota").commitAllowingStateLoss();
    }

    private void showNotMatchDialog() {
        // Confirm re-arms shooting, while cancel leaves for MainActivity.
        NormalDialog dialog = new NormalDialog.Builder()
                .setContent(getString(R.string.l_))
                .setConfirmText(getString(R.string.k9))
                .setCancelText(getString(R.string.ex))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {

                    @Override
                    public void onCancel(int which) {
                        MainActivity.start(ScanPhotoActivity.this, 3);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {

                    @Override
                    public void onConfirm() {
                        shootButton.setVisibility(View.VISIBLE);
                        tipText.setVisibility(View.VISIBLE);
                        tipContainer.setVisibility(View.VISIBLE);
                        shootButton.setEnabled(true);

                        // The toggle is shown again only under the same condition that let
                        // initViews show it.
                        if (!com.google.android.cameraview.a.a_2.c()) {
                            titleLayout.setRightVisible(true);
                        }

                        // State 1 is the state onClick requires before it takes a picture; the
                        // button was disabled there, so it is re-enabled above.
                        processView.setState(1);
                    }
                })
                .build();
        getSupportFragmentManager().beginTransaction().add(dialog, "palm_not_match").commitAllowingStateLoss();
    }

    /**
     * Confirm retries the upload with the current capturedBitmap instead of reopening the camera.
     */
    private void showNetworkErrorDialog() {
        NormalDialog dialog = new NormalDialog.Builder()
                .setContent(getString(R.string.ko))
                .setConfirmText(getString(R.string.k9))
                .setCancelText(getString(R.string.ex))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {

                    @Override
                    public void onCancel(int which) {
                        MainActivity.start(ScanPhotoActivity.this, 3);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {

                    @Override
                    public void onConfirm() {
                        processPhoto();
                    }
                })
                .build();
        getSupportFragmentManager().beginTransaction().add(dialog, "network_error").commitAllowingStateLoss();
    }

    private void checkPermissions() {
        // The storage request takes priority only when all three conditions hold; otherwise the
        // camera permission is checked, and the camera opens once it is granted.
        if (UserInstallInfo.getInstance().needsTarget26Migration()
                && !PermissionUtils.hasStoragePermission(this)
                && UserInstallInfo.getInstance().isTestUser2()) {
            requestSettingsPermission();
        } else if (!PermissionUtils.hasCameraPermission(this)) {
            requestCameraPermission();
        } else {
            startCamera(false);
        }
    }

    /**
     * Reached after the storage grant, so the camera permission is checked next before the camera
     * can open.
     */
    private void checkSdcardPermission() {
        if (PermissionUtils.hasCameraPermission(this)) {
            startCamera(false);
        } else {
            requestCameraPermission();
        }
    }

    private void requestCameraPermission() {
        if (!sdcardRequested) {
            sdcardRequested = true;

            PermissionUtils.requestCameraPermission(this);
        }
    }

    private void requestSettingsPermission() {
        if (!settingsRequested) {
            settingsRequested = true;
            PermissionUtils.requestStoragePermission(this);
        }
    }

    /**
     * showTips is true only after a fresh camera grant; then a failure to open shows the
     * no-permission dialog, while a failure on an ordinary resume is silent.
     */
    private void startCamera(final boolean showTips) {
        if (!cameraStarted) {
            try {
                // Set before the attempt, so a failed open is not retried until onPause clears the
                // flag.
                cameraStarted = true;

                // The delayed path runs only when that check and the feature flag are both true.
                if (com.google.android.cameraview.a.a_2.b() && FeatureFlags.delayedCameraStart) {
                    // opens the camera after a 20 ms timer on the main thread
                    Observable.interval(20L, TimeUnit.MILLISECONDS).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe(new RxUtils.SimpleSubscriber() {
                                @Override
                                public void onNext(Object value) {
                                    onTimer((Long) value);
                                }

                                // The subscription is cancelled on the first tick, so the interval
                                // acts as a single 20 ms delay rather than a repeating timer.
                                public void onTimer(Long tick) {
                                    unsubscribe();
                                    // Stopping before starting reopens the camera cleanly even if
                                    // a previous session is still attached.
                                    cameraView.stop();
                                    cameraView.start();
                                }
                            });
                } else {
                    cameraView.stop();
                    cameraView.start();
                }
            } catch (Exception e) {
                if (showTips) {
                    showNoPermissionDialog();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // reported result: 1 granted, 2 denied and closed, 3 permission dialog shown
        int result = 1;

        // Request code 1 leads straight to startCamera, while code 2 leads to the
        // camera-permission check. Either denial either finishes or shows the app's permission
        // dialog, and the outcome is reported to statistics.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera(true);
                } else if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    finish();
                    result = 2;
                } else {
                    PermissionUtils.showPermissionDialog(this);
                    result = 3;
                }
                StatisticsUploader.getInstance().newBuilder("t000_permission_camera")
                        .setValue(String.valueOf(result))
                        .upload();
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkSdcardPermission();
                } else if (permissions.length > 0 && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    finish();
                    result = 2;
                } else {
                    PermissionUtils.showPermissionDialog(this);
                    result = 3;
                }
                StatisticsUploader.getInstance().newBuilder("t000_permission_sdcard")
                        .setValue(String.valueOf(result))
                        .upload();
                break;
        }
    }

    private void showNoPermissionDialog() {
        // The dialog cannot be dismissed, so its confirm button, which finishes the activity, is
        // the only way out.
        getSupportFragmentManager().beginTransaction()
                .add(new NormalDialog.Builder()
                        .setContent(getString(R.string.lf))
                        .setCancelable(false)
                        .setOnConfirmListener(new NormalDialog.OnConfirmListener() {

                            @Override
                            public void onConfirm() {
                                finish();
                            }
                        })
                        .build(), "no_permission")
                .commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from a system permission dialog, which is how
        // a new grant leads to the camera starting.
        checkPermissions();
    }

    @Override
    public void onPause() {
        // The camera is released before super.onPause and the started flag cleared, so the next
        // onResume opens it again.
        CameraHelper.stopCameraSafely(cameraView);

        cameraStarted = false;

        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ry:
                // Shooting is allowed only in state 1; disabling the button at once prevents a
                // second tap from taking another picture before the callback fires.
                if (processView.getState() == 1) {
                    shootButton.setEnabled(false);

                    CameraHelper.takePictureSafely(cameraView);

                    StatisticsUploader.getInstance().newBuilder("c000_palm_shot").upload();
                }
                break;
        }
    }

    @Override
    public void onScanComplete() {
        // Called by the process view through its StateListener once it reaches the end of its
        // processing.
        openScanInfoAndFinish();
    }

    private int getScanType() {
        return ScanModes.getScanMode(getIntent());
    }

    private void openScanInfoAndFinish() {
        ScanInfoActivity.start(this, getScanType());
        // Finishing removes the camera screen, so going back from the info screen does not return
        // to it.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; the process view's work is stopped
        // afterwards.
        super.onBackPressed();

        processView.stopProcessing();
    }

    public TitleLayout.TitleClickListener titleClickListener = new TitleLayout.TitleClickAdapter() {
        @Override
        public void onLeftClick(View v) {
            onBackPressed();
        }

        @Override
        public void onRightClick(View v) {
            // The right button cycles through the modes in a fixed order: 3 gives 1, 1 gives 0,
            // and 0 gives 3. Each step logs values 2, 3 or 1 in that order.
            int flashMode = CameraHelper.getFlashMode(cameraView);
            switch (flashMode) {
                case 3:
                    setFlashMode(1);
                    StatisticsUploader.getInstance().newBuilder("t000_palm_flashlight").setValue("2").upload();
                    break;
                case 1:
                    setFlashMode(0);
                    StatisticsUploader.getInstance().newBuilder("t000_palm_flashlight").setValue("3").upload();
                    break;
                case 0:
                    setFlashMode(3);
                    StatisticsUploader.getInstance().newBuilder("t000_palm_flashlight").setValue("1").upload();
                    break;
                default:
                    // An unexpected current mode resets to 3 without logging an event.
                    setFlashMode(3);
                    break;
            }
        }
    };

}
