/*
 * Drives one page of the aged-face report pager and shows the merged face for its tab. Every page
 * reads the same activity-scoped FaceMergeViewModel and keeps only merge results whose age matches
 * its tabIndex. A page asks for its image once its view exists and it is visible to the user,
 * whichever happens last. Pages other than tab 0 hold the result back until a controller timeout
 * has run out. The page also offers save and retake buttons and turns load errors into dialogs.
 */
package com.zenritec.horoscope.widget.face.report;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.activity.face.scan.report.FaceReportActivity;
import com.zenritec.horoscope.activity.face.scan.report.ReportHost;
import com.zenritec.horoscope.activity.face.scan.take_photo.FaceScanLauncher;
import com.zenritec.horoscope.activity.main.MainActivity;
import com.zenritec.horoscope.activity.permission.PermissionRequestManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.engine.viewmodel.FaceMergeViewModel;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusShape;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.ThreadUtils;
import com.zenritec.horoscope.utils.ViewBlur;
import com.zenritec.horoscope.widget.NormalDialog;
import com.zenritec.horoscope.widget.TimedDialogFragment;
import com.zenritec.horoscope.widget.face.report.aging.AgingReportPage;
import com.zenritec.horoscope.widget.face.report.aging.FaceReportPage;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.Random;

public class FaceReportPhotoFragment extends TimedFragment {
    /**
     * Set when a result for a non-zero tab arrives before the delay has run out. The runnable then
     * applies pendingResult when it fires.
     */
    private boolean pendingShow;
    /**
     * Posted by requestMergeImage with mergeController.getTimeout() as its delay. It marks the
     * delay as over and shows any result that is already waiting. A result that arrives later sees
     * delayElapsed and is shown at once.
     */
    private Runnable delayedShowRunnable = new Runnable() {
        @Override
        public void run() {
            delayElapsed = true;
            if (pendingShow) {
              showRealPhoto(pendingResult);
            }
        }
    };

    /**
     * Tab position and face shape travel in the arguments Bundle, so readArguments can restore
     * them in onCreateView. Tab 0 takes the result with no delay; tabs 1 and 2 wait for the
     * timeout.
     */
    public static FaceReportPhotoFragment newInstance(int position, FacePlusShape shutterResult) {
        FaceReportPhotoFragment fragment = new FaceReportPhotoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_year_tab", position);
        bundle.putParcelable("bundle_face_shutter_result", shutterResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    private ImageView photoView;
    private ImageView blurredView;
    private View saveButton;
    private View retakeButton;

    private int tabIndex;
    private FacePlusShape shape;
    private FaceMergeViewModel viewModel;
    private FaceReportPage mergeController;
    /**
     * viewCreated and visibleToUser together decide whether onCreateView or onVisible starts the
     * merge request. The one that runs second starts it.
     */
    private boolean viewCreated;
    private boolean visibleToUser;
    private boolean delayElapsed;
    /**
     * The latest matching result is kept here so a recreated view can show it again.
     */
    private FaceMergeViewModel.MergedFace pendingResult;
    private boolean realPhotoShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cn, container, false);

        readArguments();
        bindViews(view);
        observeViewModel();
        // This is only true when the view is built again for a fragment that already showed its
        // photo. The flag is cleared so the guard in showRealPhoto lets the same result be set on
        // the new ImageView. It must run after bindViews and observeViewModel, because
        // showRealPhoto uses the views and viewModel.
        if (realPhotoShown) {
            realPhotoShown = false;
            showRealPhoto(pendingResult);
        }

        viewCreated = true;
        if (visibleToUser) {
            // If the photo was already shown again above, realPhotoShown is true and this request
            // does nothing.
            requestMergeImage(tabIndex);
        }
        showBlurredPhoto();
        return view;
    }

    private void showBlurredPhoto() {
        // For tabs 1 and 2 this shows a darkened blur of tab 0's bitmap until the real photo
        // arrives. If tab 0 has not loaded yet, nothing is shown.
        if (tabIndex != 0) {
            Bitmap bitmap = viewModel.getBitmap(0);
            if (bitmap != null) {
                FaceLog.info("dev", "展示模糊照片 " + tabIndex);
                blurredView.setImageBitmap(ViewBlur.blurBitmapWithColor(bitmap, 20, 4, 0x30000000));
            }
        }
    }

    private void readArguments() {
        if (getArguments() != null) {
            tabIndex = getArguments().getInt("bundle_year_tab");
            shape = getArguments().getParcelable("bundle_face_shutter_result");
        }
        // Each fragment gets its own controller, which bindViews and every later call depend on.
        mergeController = new AgingReportPage();
    }

    private void bindViews(View view) {
        photoView = view.findViewById(R.id.qo);
        blurredView = view.findViewById(R.id.qn);
        saveButton = view.findViewById(R.id.qp);
        retakeButton = view.findViewById(R.id.qq);

        saveButton.setOnClickListener(saveClickListener);
        retakeButton.setOnClickListener(retakeClickListener);
        mergeController.initView(view);
    }

    private void observeViewModel() {
        // The observers are owned by the fragment, not its view, so they are added once per
        // instance. A recreated view keeps the first observers.
        if (getActivity() == null || viewModel != null) {
            return;
        }

        viewModel = ViewModelProviders.of(getActivity()).get(FaceMergeViewModel.class);
        viewModel.getMergedFaceLiveData().observe(this, new Observer<FaceMergeViewModel.MergedFace>() {
            @Override
            public void onChanged(FaceMergeViewModel.MergedFace result) {
                // All three pages get every merge result, and only the page whose tabIndex equals
                // result.age takes it. For example, the tab 2 page ignores a result with age 1.
                if (tabIndex == result.age) {
                    FaceLog.info("AgeShutter", "获取到照片数据，位置是：" + tabIndex);
                    pendingResult = result;
                    // Tab 0 shows at once. Other tabs show only after delayedShowRunnable has
                    // fired; until then pendingShow hands the work to the runnable.
                    if(delayElapsed||tabIndex==0) {
                      showRealPhoto(pendingResult);
                    }else {
                      pendingShow = true;
                    }
                }
            }
        });

        viewModel.getErrorLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errorCode) {
                // Only the currently selected page reacts, so one error shows one dialog and not
                // three.
                if (tabIndex == viewModel.getSelectedIndex()) {
                    FaceLog.info("dev", "展示错误弹窗：" + tabIndex);
                    handleLoadError(errorCode);
                    mergeController.hide();
                }
            }
        });
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            savePhoto();
        }
    };

    private View.OnClickListener retakeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                // Retake assumes the host activity is a FaceReportActivity. It queues a camera
                // intent on the report host and then closes the report.
                ReportHost shutterHost = ((FaceReportActivity) getActivity()).getEntrance().getHost();
                shutterHost.setNextIntent(FaceScanLauncher.getInstance().createCameraIntent(shutterHost.getActivity()));
                shutterHost.closeReport();
            }
        }
    };

    private void savePhoto() {
        // Nothing happens until this tab's bitmap exists. After that, each permission outcome
        // uploads the same statistics event with a different value: 1 granted, 2 rationale, 3
        // denied.
        final Bitmap photo = viewModel.getBitmap(tabIndex);
         if (photo != null) {
            PermissionRequestManager.getInstance().requestPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, 2222, new PermissionRequestManager.PermissionCallback() {

                @Override
                public void onRationale() {
                    StatisticsUploader.getInstance().newBuilder("t000_permission_camera").setValue(String.valueOf(2)).upload();
                    mergeController.showToast(false);
                    viewModel.setSuccess(false);
                }

                @Override
                public void onGranted() {
                    // The watermarked copy is both saved and previewed. Its name is the
                    // controller's name for the tab followed by the current time in milliseconds,
                    // so saves of the same tab do not collide.
                    Bitmap finalPhoto = applyWatermark(photo);
                    boolean result = ImageUtils.saveToGallery(finalPhoto, mergeController.shutterName(tabIndex) + System.currentTimeMillis());
                    // The preview dialog appears only when the save worked and the fragment is
                    // still attached. The toast and viewModel.setSuccess report the result either
                    // way.
                    if (result && getActivity() != null) {
                        TimedDialogFragment timedDialogFragment = new TimedDialogFragment();
                        timedDialogFragment.setPreview(finalPhoto);
                        getActivity().getSupportFragmentManager().beginTransaction().add(timedDialogFragment, "saved_bitmap_preview").commitAllowingStateLoss();
                    }
                    mergeController.showToast(result);
                    viewModel.setSuccess(result);
                    StatisticsUploader.getInstance().newBuilder("t000_permission_camera").setValue(String.valueOf(1)).upload();
                }

                @Override
                public void onDenied() {
                    StatisticsUploader.getInstance().newBuilder("t000_permission_camera").setValue(String.valueOf(3)).upload();
                    mergeController.showToast(false);
                    viewModel.setSuccess(false);
                }
            });
        }
    }

    private String[] watermarkNames;
    private String[] watermarkValues;

    private Bitmap applyWatermark(Bitmap photo) {
        String watermarkValue = null;
        String watermarkLabel = null;
        // Both arrays are loaded on first use and then reused.
        if (watermarkNames == null) {
            Resources resources = getResources();
            watermarkNames = resources.getStringArray(R.array.a);
            watermarkValues = resources.getStringArray(R.array.b);
        }
        // The index comes from the length of watermarkNames and is also used on watermarkValues.
        // So watermarkValues must have at least as many entries as watermarkNames. If either array
        // is empty, the label and value stay null.
        if (watermarkNames.length > 0 && watermarkValues.length > 0) {
            int watermarkIndex = new Random().nextInt(watermarkNames.length);
            watermarkLabel = watermarkNames[watermarkIndex];
            watermarkValue = watermarkValues[watermarkIndex];
        }
        return ImageUtils.addWatermark(photo, watermarkLabel, watermarkValue);
    }

    private void showRealPhoto(FaceMergeViewModel.MergedFace result) {
        // This guard applies the photo, the button visibility and the 102 progress only once per
        // view.
        if (!realPhotoShown) {
            realPhotoShown = true;
            FaceLog.info("AgeShutter", "设置真正的照片");
            photoView.setImageBitmap(result.bitmap);
            mergeController.hide();
            // Posts progress 102 for this tab once the real photo is on screen; requestMergeImage
            // posts 101 when a delayed load starts.
            viewModel.postProgress(tabIndex, 102);

            saveButton.setVisibility(View.VISIBLE);
            retakeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onVisible() {

        FaceLog.info("dev", "onFragmentVisible" + tabIndex);
        // The selected index must be set before requesting, because the error observer compares
        // against it. If the view is not built yet, onCreateView makes the request.
        visibleToUser = true;
        if (viewCreated) {
            viewModel.setSelectedIndex(tabIndex);
            requestMergeImage(tabIndex);
        }
    }

    @Override
    protected void onHidden() {
        visibleToUser = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending delayed show from touching views that no longer exist.
        ThreadUtils.removeCallbacks(delayedShowRunnable);
    }

    private void requestMergeImage(int position) {
        // Once the photo is shown, becoming visible again requests nothing.
        if (!realPhotoShown) {
            if (tabIndex != 0) {
                // 0. 添加 延迟Handler
                viewModel.postProgress(tabIndex, 101);
                mergeController.show2();
                // The old callback is removed first, so repeated visibility changes leave only one
                // pending timer, which restarts from the latest request.
                ThreadUtils.removeCallbacks(delayedShowRunnable);
                ThreadUtils.postDelayed(delayedShowRunnable, mergeController.getTimeout());
            }
            FaceLog.info("dev", "obtainMergeImage " + tabIndex);
            // Tab 0 also reaches here and requests its image, just without the delay timer.
            viewModel.loadFace(position, mergeController.loadResult(position, shape, viewModel));
        }
    }

    private void handleLoadError(int errorCode) {
        // The controller handles the code first. Only codes it does not take fall through: code 3
        // opens showNotFaceDialog and any other opens the network dialog.
        if (!mergeController.handleErrorCode(errorCode)) {
            if (errorCode == 3 && getActivity() != null) {
                showNotFaceDialog(((AppCompatActivity) getActivity()));
            } else {
                showNetworkErrorDialog();
            }
        }
    }

    public void showNotFaceDialog(final AppCompatActivity activity) {
        NormalDialog dialog = new NormalDialog.Builder()
                .setContent(activity.getString(R.string.ig))
                .setConfirmText(activity.getString(R.string.k9))
                .setCancelText(activity.getString(R.string.k8))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int index) {
                        // Cancel opens MainActivity with argument 3, and confirm finishes the
                        // activity.
                        MainActivity.start(activity, 3);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        activity.finish();
                    }
                })
                .build();
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state.
        activity.getSupportFragmentManager().beginTransaction().add(dialog, "not_Face").commitAllowingStateLoss();
    }

    private void showNetworkErrorDialog() {
        NormalDialog dialog = new NormalDialog.Builder()
                .setTitle(getContext().getString(R.string.kh))
                .setContent(getContext().getString(R.string.ko))
                .setConfirmText(getContext().getString(R.string.k9))
                .setCancelText(getContext().getString(R.string.ex))
                .setOnCancelListener(new NormalDialog.OnCancelListener() {
                    @Override
                    public void onCancel(int index) {
                        // Cancel posts this tab as status and sets its progress to 102, the same
                        // value showRealPhoto posts.
                        viewModel.postStatus(tabIndex);
                        viewModel.postProgress(tabIndex, 102);
                    }
                })
                .setOnConfirmListener(new NormalDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirm retries the request. It still does nothing if a photo was shown
                        // in the meantime.
                        requestMergeImage(tabIndex);
                    }
                })
                .build();
        getActivity().getSupportFragmentManager().beginTransaction().add(dialog, "network_error").commitAllowingStateLoss();
    }

}
