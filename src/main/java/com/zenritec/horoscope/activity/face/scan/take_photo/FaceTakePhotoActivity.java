/*
 * Camera screen where the user takes or picks a face photo for the scan named in ScanInfo.
 * onCreate reads ScanInfo, builds a PhotoStrategy from it, wires the views and attaches the view
 * model. Each onResume runs a permission chain (storage only for certain users, then camera) that
 * ends in startCamera, and onPause stops the camera and clears cameraStarted so the next resume
 * starts it again. A captured frame is saved through the view model, and a save result of 1 opens
 * the adjust screen; a gallery pick opens the same screen with the picked URI. A FinishEvent on
 * the EventBus closes the screen.
 */
package com.zenritec.horoscope.activity.face.scan.take_photo;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.cameraview.CameraView;
import com.zenritec.horoscope.activity.BaseActivity;
import com.zenritec.horoscope.activity.TakingPhotoGuideActivity;
import com.zenritec.horoscope.activity.face.scan.ScanFilePaths;
import com.zenritec.horoscope.activity.face.scan.adjust_photo.FacePhotoAdjustActivity;
import com.zenritec.horoscope.activity.face.scan.take_photo.mode.PhotoStrategy;
import com.zenritec.horoscope.activity.face.scan.take_photo.mode.PhotoStrategyFactory;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceTakePhotoViewModel;
import com.zenritec.horoscope.entity.ad.FinishEvent;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.utils.CameraHelper;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.FeatureFlags;
import com.zenritec.horoscope.utils.PermissionUtils;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.RxUtils;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.TitleLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

public class FaceTakePhotoActivity extends BaseActivity implements View.OnClickListener {

    public static void launch(Context context, ScanInfo scanInfo) {
        // For statuses 5 and 10, the first launch shows the guide instead of the camera.
        // checkAndMarkGuideShown sets the flag on that same call. Example: on the first status-10
        // launch the key reads false and is set to true, so the guide opens; the second launch
        // goes to the camera. Each status touches only its own key.
        if((scanInfo.getStatus() == 5 && !checkAndMarkGuideShown("sp_key_has_baby_predictor_guide_showed"))
                || (scanInfo.getStatus() == 10 && !checkAndMarkGuideShown("sp_key_has_aging_shutter_guide_showed"))) {
            TakingPhotoGuideActivity.start(context, scanInfo);
        } else {
            Intent intent = new Intent(context, FaceTakePhotoActivity.class);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("intent_key_scan_info", scanInfo);
            context.startActivity(intent);
        }
    }

    public static Intent createLaunchIntent(Context context, ScanInfo scanInfo) {
        Intent intent = new Intent(context, FaceTakePhotoActivity.class);
        intent.putExtra("intent_key_scan_info", scanInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private CameraView cameraView;
    private ImageView photoView;
    private TextView hintView;
    private View loadingView;
    private View shutterView;
    private ScanInfo scanInfo;
    private PhotoStrategy presenter;
    private FaceTakePhotoViewModel viewModel;

    /**
     * The two rationale flags limit each permission request to once per visible period; onStop
     * clears them. cameraStarted blocks repeated starts until onPause resets it.
     */
    private boolean sdcardRationaleShown;
    private boolean cameraRationaleShown;
    private boolean cameraStarted;

    /**
     * Null bytes are ignored. Otherwise the loading view stays visible until the save result
     * arrives.
     */
    private CameraView.Callback photoCallback = new CameraView.Callback() {
        @Override
        public void onPictureTaken(CameraView cameraView, byte[] bytes) {
            if (bytes != null) {
                viewModel.savePhoto(cameraView, bytes);
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aw);
        // Needed for onFinish to receive FinishEvent. onDestroy undoes this registration.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The order matters: the presenter needs scanInfo, setupViews reads both presenter and
        // scanInfo, and registerViewModel uses the model that setupViewModel fetched.
        readScanInfo();
        createPresenter();
        setupViews();
        setupViewModel();
        registerViewModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera is stopped only if it is open. The callback is always removed.
        if (cameraView.isCameraOpened()) {
            cameraView.stop();
        }
        cameraView.removeCallback(photoCallback);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(FinishEvent event) {
        finish();
    }

    private void readScanInfo() {
        // The key must match the one used by launch and createLaunchIntent.
        scanInfo = getIntent().getParcelableExtra("intent_key_scan_info");
    }

    private void createPresenter() {
        presenter = PhotoStrategyFactory.create(scanInfo);
    }

    private void setupViews() {
        cameraView = (CameraView) findViewById(R.id.ia);
        cameraView.addCallback(photoCallback);
        CameraHelper.setBestAspectRatio(cameraView);
        photoView = (ImageView) findViewById(R.id.ik);
        loadingView = findViewById(R.id.ij);
        hintView = (TextView) findViewById(R.id.ie);
        // A title resource of 0 means the strategy has no hint, so the hint view is hidden.
        if (presenter.getTitleRes() != 0) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(presenter.getTitleRes());
        } else {
            hintView.setVisibility(View.GONE);
        }
        photoView.setOnClickListener(this);
        findViewById(R.id.ii).setOnClickListener(this);
        findViewById(R.id.ih).setOnClickListener(this);
        shutterView = findViewById(R.id.ig);

        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.fl);
        // Only statuses 5, 6 and 10 get a right-hand title button, and it opens the photo guide.
        final boolean hasRight = scanInfo.getStatus() == 5
                || scanInfo.getStatus() == 6
                || scanInfo.getStatus() == 10;
        if (hasRight) {
            titleLayout.setRightRes(R.drawable.uz);
        }
        titleLayout.setOnTitleClickListener(new TitleLayout.TitleClickListener() {
            @Override
            public void onLeftClick(View v) {
                // presenter.onBackClick runs inside onBackPressed.
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                if (hasRight) {
                    TakingPhotoGuideActivity.start(FaceTakePhotoActivity.this);
                }
            }
        });

        if(!presenter.isFlipEnabled()) {
            findViewById(R.id.i3).setVisibility(View.GONE);
            findViewById(R.id.ic).setVisibility(View.GONE);
        }

        // This background may later be replaced by the one set when the bitmap live data emits.
        if(presenter.isCropRequired()) {
            shutterView.setBackgroundResource(R.drawable.c4);
        }
        presenter.onCameraShow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPermissionsOnResume();
    }

    private void requestCameraPermission() {
        if (!cameraRationaleShown) {
            cameraRationaleShown = true;
            PermissionUtils.requestCameraPermission(this);
        }
    }

    private void requestSdCardPermission() {
        if (!sdcardRationaleShown) {
            sdcardRationaleShown = true;
            PermissionUtils.requestStoragePermission(this);
        }
    }

    /**
     * cameraStarted is set before starting, so a failed start is not retried until onPause clears
     * it. noPermission is true only right after a camera grant; a failure then shows a dialog that
     * finishes the screen. When both conditions hold, the restart is deferred to the first 20 ms
     * interval tick on the main thread, and that stop and start run outside this try.
     */
    private void startCamera(boolean noPermission) {
        if (!cameraStarted) {
            try {
                cameraStarted = true;
                if (com.google.android.cameraview.a.a_2.b() && FeatureFlags.cameraStartDelayed) {
                    // Restart the camera after a short delay on the main thread
                    Observable.interval(20L, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new RxUtils.SimpleSubscriber() {
                                @Override
                                public void onNext(Object o) {
                                    handleTick((Long) o);
                                }

                                public void handleTick(Long tick) {
                                    // Unsubscribing first makes the interval act as a one-shot
                                    // delay.
                                    unsubscribe();
                                    cameraView.stop();
                                    cameraView.start();
                                }
                            });
                } else {
                    cameraView.stop();
                    cameraView.start();
                }
            } catch (Exception ex) {
                if (noPermission) {
                    showNoPermissionDialog();
                }
            }
        }
    }

    private void setupViewModel() {
        viewModel = ViewModelProviders.of(this).get(FaceTakePhotoViewModel.class);
        viewModel.getSaveResultLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // A result of 1 opens the adjust screen with the saved photo's URI and source 1.
                // Every result, including 2, hides the loading view.
                if(integer == 1) {
                    FacePhotoAdjustActivity.start(FaceTakePhotoActivity.this, ScanFilePaths.getFacePhotoUri(), scanInfo, 1);
                } else if(integer == 2) {

                }
                loadingView.setVisibility(View.GONE);
            }
        });
        viewModel.getBitmapLiveData().observe(this, new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                // Shows the latest photo in the gallery thumbnail and replaces any shutter
                // background set in setupViews.
                photoView.setImageBitmap(bitmap);
                shutterView.setBackgroundResource(R.drawable.c3);
            }
        });
    }

    private void trackFlashClick() {
        presenter.onShutterClick();
    }

    private void trackGalleryClick() {
        presenter.onAlbumClick();
    }

    private void trackSwitchClick() {
        presenter.onFlipClick();
    }


    private void registerViewModel() {
        viewModel.loadPhotoBitmap(this);
    }

    @Override
    public void onClick(View v) {
        // Each click performs its action first and then notifies the presenter.
        switch (v.getId()) {
            case R.id.ik:
                openGallery();
                trackGalleryClick();
                break;

            case R.id.ih:
                takePicture();
                trackFlashClick();
                break;

            case R.id.ii:
                switchCamera();
                trackSwitchClick();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The presenter is notified first. Statuses 6 and 4 go back normally; every other status
        // opens MainActivity with 3 instead.
        presenter.onBackClick();
        if (scanInfo.getStatus() == 6
                || scanInfo.getStatus() == 4) {
            super.onBackPressed();
        } else {
            MainActivity.start(this, 3);
        }
    }

    private void openGallery() {
        // When cropping is required, gallery picking is refused with a toast.
        if(presenter.isCropRequired()) {
            android.widget.Toast.makeText(this, ResourceUtils.getString(R.string.e0), Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            try {
                // Request code 1 is handled by the case 1 branch of onActivityResult.
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, getString(R.string.pr), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void takePicture() {
        CameraHelper.takePictureSafely(cameraView);
    }

    private void switchCamera() {
        // Toggles between front and back. If setFacing throws, the exception is dropped and the
        // current facing stays.
        try {
            if (cameraView.getFacing() == CameraView.FACING_BACK) {
                cameraView.setFacing(CameraView.FACING_FRONT);
            } else {
                cameraView.setFacing(CameraView.FACING_BACK);
            }
        } catch (Exception ex) {
        }
    }


    @Override
    protected void onPause() {
        // Resetting cameraStarted lets the startCamera call from onResume run again.
        cameraView.stop();
        cameraStarted = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared so the permissions can be requested again the next time the screen becomes
        // visible.
        cameraRationaleShown = false;
        sdcardRationaleShown = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 2 only logs the id extra from the returned intent.
            case 2:
                if(data != null) {
                    FaceLog.info("剪切后的图片：" + data.getStringExtra("id"));
                }
                break;

            case 1:
                // Only a non-null result intent opens the adjust screen, with the picked URI and
                // source 2.
                if(data != null) {
                    FacePhotoAdjustActivity.start(this, data.getData(), scanInfo, 2);
                }
                break;
        }
    }


    private void checkPermissionsOnResume() {
        // Storage is requested only when it is missing and both UserInstallInfo checks hold.
        // Otherwise a missing camera permission is requested, and if that is granted too the
        // camera starts.
        if(UserInstallInfo.getInstance().needsTarget26Migration() && !PermissionUtils.hasStoragePermission(this) && UserInstallInfo.getInstance().isTestUser2()) {
            requestSdCardPermission();
        } else if(!PermissionUtils.hasCameraPermission(this)) {
            requestCameraPermission();
        } else {
            startCamera(false);
        }
    }

    /**
     * Continues the chain after a storage grant: start the camera if that permission is held,
     * otherwise request it.
     */
    private void checkSdCardPermission() {
        if (PermissionUtils.hasCameraPermission(this)) {
            startCamera(false);
        } else {
            requestCameraPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Camera request results: a grant starts the camera with noPermission true and reports
            // 1. A denial where a rationale can still be shown finishes the screen and reports 2.
            // A denial with no rationale available opens the permission dialog and reports 3.
            case 1: {
                int status = 0;
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    status = 1;
                    startCamera(true);
                } else {
                    boolean revoke = permissions.length > 0
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    if (revoke) {
                        status = 2;
                        finish();
                    } else {
                        status = 3;
                        PermissionUtils.showPermissionDialog(this);
                    }
                }
                StatisticsUploader.getInstance()
                        .newBuilder("t000_permission_camera")
                        .withParam(String.valueOf(status))
                        .send();
                break;
            }

            // The storage request follows the same mapping as the camera case, except that a grant
            // moves on to the camera permission check.
            case 2:
                int status = 0;
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    status = 1;
                    checkSdCardPermission();
                } else {
                    boolean revoke = permissions.length > 0
                            && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]);
                    if (revoke) {
                        status = 2;
                        finish();
                    } else {
                        status = 3;
                        PermissionUtils.showPermissionDialog(this);
                    }
                }
                StatisticsUploader.getInstance()
                        .newBuilder("t000_permission_sdcard")
                        .withParam(String.valueOf(status))
                        .send();
                break;
            default:
                break;
        }
    }

    /**
     * Cannot be cancelled, so confirming is the only way out, and it finishes the screen.
     * commitAllowingStateLoss lets the dialog be added even after the activity state has been
     * saved.
     */
    private void showNoPermissionDialog() {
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


    /**
     * Returns the previous value and marks the key true if it was unset, so only the first call
     * for a key returns false. The write is asynchronous.
     */
    private static boolean checkAndMarkGuideShown(String key) {
        SharedPreferenceHelper spHelper = SharedPreferenceHelper.open("sp_face_user");
        boolean showed = spHelper.getBooleanWithDefault(key, false);
        if (!showed) {
            spHelper.putBooleanAsync(key, true);
        }
        return showed;
    }
}
