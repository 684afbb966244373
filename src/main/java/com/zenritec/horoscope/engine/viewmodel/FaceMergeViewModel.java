/*
 * Holds the aged face photos of one report by tab position, along with the page state around them.
 * buildAgeRequest turns the first detected face into a merge request, and loadFace subscribes to
 * it. On success the decoded photo is stored, its load time is posted on the EventBus and the
 * photo is published. On failure an error code is published instead. Progress, status, success and
 * the selected index are only stored or relayed for the pages that share this model.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.base.net.response.FaceHttpResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenritec.horoscope.engine.api.FaceScanEngine;
import com.zenritec.horoscope.entity.ad.MergeDurationEvent;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceApiException;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.Attributes;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.Face;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusResult;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusShape;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FaceRectangle;
import com.zenritec.horoscope.utils.ImageUtils;
import com.zenritec.horoscope.utils.RxUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import rx.Observable;

/**
 * Aging report: the merged photo of each tab (0 original, 1 and 2 aged), shared by the pages of
 * one activity. Errors are posted as codes: the server's code, 10010 for a local network error,
 * 10086 for an answer that does not decode into a photo, -1 otherwise.
 */
public class FaceMergeViewModel extends ViewModel {

    /**
     * The list position is the ethnicity code sent to the server: ASIAN 0, WHITE 1, BLACK 2, INDIA
     * 3.
     */
    private static final List<String> ETHNICITIES = Arrays.asList("ASIAN", "WHITE", "BLACK", "INDIA");

    public static class MergeProgress {
        public int progressValue;
        public int progressMax;

        MergeProgress(int progressValue, int progressMax) {
            this.progressValue = progressValue;
            this.progressMax = progressMax;
        }
    }

    public static class MergedFace {
        /**
         * Holds the tab position passed to loadFace, not an age in years.
         */
        public int age;
        public Bitmap bitmap;

        MergedFace(int age, Bitmap bitmap) {
            this.age = age;
            this.bitmap = bitmap;
        }
    }

    /**
     * Keyed by tab position; a later load for the same position replaces the earlier photo.
     */
    private SparseArray<Bitmap> bitmaps = new SparseArray<>();
    private MutableLiveData<MergedFace> mergedFaceLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> errorLiveData = new MutableLiveData<>();
    private MutableLiveData<MergeProgress> progressLiveData = new MutableLiveData<>();
    private MutableLiveData<Integer> statusLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> successLiveData = new MutableLiveData<>();
    /**
     * A plain field, so changes are not observed; pages read it when they need it.
     */
    private int selectedIndex;

    /**
     * Merges the first face of the shape to the given age; age 0 gives the original face. The
     * rectangle is sent as "top,left,width,height", the gender as 0 female and 1 male.
     */
    public Observable<FaceHttpResponse> buildAgeRequest(FacePlusShape shape, int age) {
        // The shape needs at least one face, and only the first is used.
        Face face = shape.getFaces().get(0);
        FaceRectangle r = face.getFaceRectangle();
        // For example top 10, left 20, width 100 and height 120 give "10,20,100,120".
        String rectangle = r.getTop() + "," + r.getLeft() + "," + r.getWidth() + "," + r.getHeight();
        Attributes attributes = face.getAttributes();
        // Male unless the gender value reads "female" in any letter case; missing attributes keep
        // both defaults.
        int gender = 1;
        int ethnicity = 0;
        if (attributes != null) {
            if (attributes.getGender() != null && "female".equalsIgnoreCase(attributes.getGender().getValue())) {
                gender = 0;
            }
            if (attributes.getEthnicity() != null && attributes.getEthnicity().getValue() != null) {
                // An unknown value gives indexOf -1, which Math.max turns into 0; for example
                // "Black" becomes BLACK and code 2.
                ethnicity = Math.max(0, ETHNICITIES.indexOf(attributes.getEthnicity().getValue().toUpperCase()));
            }
        }
        return FaceScanEngine.getInstance().mergeFace(shape.getFaceInfoFileName(), age, ethnicity, rectangle, age, gender, 1);
    }

    /**
     * The answer carries the merged photo as Base64 "image"; it is kept as the bitmap of the tab.
     */
    public void loadFace(final int position, Observable<FaceHttpResponse> request) {
        // Taken before subscribing, so the posted duration covers the whole request.
        final long startTime = System.currentTimeMillis();
        request.subscribe(new RxUtils.SimpleSubscriber<FaceHttpResponse>() {
            @Override
            public void onNext(FaceHttpResponse response) {
                Bitmap bitmap = null;
                try {
                    // A body that is not valid JSON throws JsonParseException, which is caught and
                    // leaves bitmap null; a missing or undecodable image also leaves it null.
                    FacePlusResult result = new Gson().fromJson(response.getBody(), FacePlusResult.class);
                    if (result != null && result.getImage() != null) {
                        bitmap = ImageUtils.decodeBase64(result.getImage());
                    }
                } catch (JsonParseException ignore) {
                }
                // Any answer without a usable photo ends here with 10086, and nothing is stored or
                // posted for the tab.
                if (bitmap == null) {
                    errorLiveData.setValue(10086);
                    return;
                }
                // Stored before publishing, so an observer that calls getBitmap for this position
                // finds the photo.
                bitmaps.put(position, bitmap);
                EventBus.getDefault().post(new MergeDurationEvent(position, System.currentTimeMillis() - startTime));
                mergedFaceLiveData.setValue(new MergedFace(position, bitmap));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                errorLiveData.setValue(toErrorCode(e));
            }
        });
    }

    private int toErrorCode(Throwable e) {
        if (e instanceof FaceApiException) {
            try {
                // The message must be a whole number; for example "1002" gives 1002, while any
                // other text, or none, makes parseInt throw and gives -1.
                return Integer.parseInt(((FaceApiException) e).getErrorMessage());
            } catch (NumberFormatException ignore) {
                return -1;
            }
        }
        // Other IOExceptions count as local network errors.
        return e instanceof IOException ? 10010 : -1;
    }

    /**
     * Null for a tab that has not loaded.
     */
    public Bitmap getBitmap(int index) {
        return bitmaps.get(index);
    }

    /**
     * Uses setValue, so callers must be on the main thread; the same holds for the other post and
     * set methods.
     */
    public void postProgress(int index, int max) {
        progressLiveData.setValue(new MergeProgress(index, max));
    }

    public void postStatus(int index) {
        statusLiveData.setValue(index);
    }

    public void setSuccess(boolean success) {
        successLiveData.setValue(success);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public LiveData<MergedFace> getMergedFaceLiveData() {
        return mergedFaceLiveData;
    }

    public LiveData<Integer> getErrorLiveData() {
        return errorLiveData;
    }

    public LiveData<MergeProgress> getProgressLiveData() {
        return progressLiveData;
    }

    public LiveData<Integer> getStatusLiveData() {
        return statusLiveData;
    }

    public LiveData<Boolean> getSuccessLiveData() {
        return successLiveData;
    }
}
