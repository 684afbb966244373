/*
 * Wraps VisionApi as a package-private singleton. It creates the proxy once through
 * ApiClient.createService, and each method forwards its arguments unchanged to the interface
 * method of the same name. Nothing goes over the network until the returned Observable is
 * subscribed, and thread scheduling is left to callers such as FaceScanEngine.
 */
package com.zenritec.horoscope.engine.api;

import com.base.net.response.FaceHttpResponse;
import com.zenritec.horoscope.entity.model.horoscope.PalmReading;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceCompeteResult;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceReportResult;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShape;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShapeInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FortuneTellerResult;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusResult;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusShape;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean.FacePerFutureResult;

import rx.Observable;

class FaceService {

    /**
     * Proxy built by ApiClient; calling it yields a new Observable and does not send a request by
     * itself.
     */
    private VisionApi api;

    private FaceService() {
        // First use of FaceService therefore also triggers creation of the ApiClient singleton.
        api = ApiClient.getInstance().createService(VisionApi.class);
    }

    static FaceService getInstance() {
        return FaceServiceHolder.instance;
    }

    private static final class FaceServiceHolder {
        private static final FaceService instance = new FaceService();
    }


    Observable<FortuneTellerResult> getFortuneTellerReport(int age, String month, String day, int sign) {
        return api.getFortuneTellerReport(age, month, day, sign);
    }

    /**
     * modelId maps to the Body parameter of a POST, so it goes out as the request body rather than
     * as a query param.
     */
    Observable<FacePlusResult> getBabyPhotoForecast(String bucket, String imageKey, String modelId, String gender, int ethnicity) {
        return api.getBabyPhotoForecast(bucket, imageKey, modelId, gender, ethnicity);
    }

    Observable<FaceShape> detectFace(String bucket, String key, int type) {
        return api.detectFace(bucket, key, type);
    }

    Observable<FaceCompeteResult> detectFaceCompete(String bucket, String key, int type) {
        return api.detectFaceCompete(bucket, key, type);
    }

    Observable<FacePlusShape> detectFaceV2(String bucket, String key, int type) {
        return api.detectFaceV2(bucket, key, type);
    }

    Observable<FaceReportResult> getFaceReport(int sign, int code) {
        return api.getFaceReport(sign, code);
    }

    Observable<FaceShapeInfo> getFaceScorePk(String bucket, String key) {
        return api.getFaceScorePk(bucket, key);
    }

    /**
     * currentSize is sent as the index query param.
     */
    Observable<FaceHttpResponse> getRankList(int type, int currentSize, int pageSize) {
        return api.getRankList(type, currentSize, pageSize);
    }

    Observable<FaceHttpResponse> getUserRank(int type) {
        return api.getUserRank(type);
    }

    Observable<FaceShapeInfo> getFaceEthnicity(String bucket, String key) {
        return api.getFaceEthnicity(bucket, key);
    }

    /**
     * The argument order follows VisionApi.mergeFace, key before bucket, which is the reverse of
     * the detect methods.
     */
    Observable<FaceHttpResponse> mergeFace(String key, String bucket, int age, int ethnicity, String rectangle, int mergeRate, int gender, int version) {
        return api.mergeFace(key, bucket, age, ethnicity, rectangle, mergeRate, gender, version);
    }

    Observable<FacePerFutureResult> getPersonalityFutureReport(String age, String month, String day, int sign, int code) {
        return api.getPersonalityFutureReport(age, month, day, sign, code);
    }


    Observable<FaceHttpResponse> detectPalm(String bucket, String key) {
        return api.detectPalm(bucket, key);
    }

    Observable<PalmReading> getPalmReport(int sign, int code) {
        return api.getPalmReport(sign, code);
    }

}
