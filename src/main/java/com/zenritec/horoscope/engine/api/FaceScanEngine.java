/*
 * Runs the face, palm and report flows against the vision service and returns each one as an
 * Observable. detectByType maps a numeric scan type to a flow. Eight of its types first upload the
 * image through ImageUploader and flatMap the returned key into a FaceService call, while the
 * report types read their fields from ScanInfo directly. uploadAndDetectFaceV2 writes the image
 * key, and in save mode 1 the face data, into the sp_face_user preferences, and
 * getBabyPhotoForecast later reads both back. Upload flows apply RxUtils' io/main transformer,
 * while the direct report calls made from detectByType do not.
 */
package com.zenritec.horoscope.engine.api;

import com.base.net.response.FaceHttpResponse;
import com.google.gson.Gson;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.stats.ImageUploader;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.PalmReading;
import com.zenritec.horoscope.entity.model.horoscope.ScanInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceCompeteResult;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceReportResult;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShape;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceShapeInfo;
import com.zenritec.horoscope.entity.model.horoscope.face.FortuneTellerResult;
import com.zenritec.horoscope.entity.model.horoscope.face.IFace;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusResult;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.FacePlusShape;
import com.zenritec.horoscope.entity.model.horoscope.face.plus.PerScanAndFutureBean.FacePerFutureResult;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.RxUtils;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class FaceScanEngine {

    private FaceScanEngine() {
    }

    /**
     * Holder-class singleton, created on first access.
     */
    public static FaceScanEngine getInstance() {
        return FaceScanEngineHolder.instance;
    }

    private static final class FaceScanEngineHolder {
        private static final FaceScanEngine instance = new FaceScanEngine();
    }

    /**
     * Returns null for any unlisted type, such as 0 or 13, so callers must check before
     * subscribing. Types 1, 3 and 5 share one flow and send their own type to the server; 4 and 11
     * share the V2 flow with save modes 1 and 2; only types 8, 9, 10 and 12 read scanInfo, and
     * none of those use faceFile.
     */
    public Observable<? extends IFace> detectByType(int type, File faceFile, ScanInfo scanInfo) {
        Observable<? extends IFace> d;
        switch (type) {
            case 1:
            case 3:
            case 5:
                d = uploadAndDetectFace(type, faceFile);
                break;

            case 2:
                d = uploadAndDetectFaceCompete(type, faceFile);
                break;

            case 4:
                d = uploadAndDetectFaceV2(type, faceFile, 1);
                break;

            case 11:
                d = uploadAndDetectFaceV2(type, faceFile, 2);
                break;

            case 8:
                d = getFortuneTellerReport(scanInfo);
                break;

            case 9:
                d = getBabyPhotoForecast(scanInfo);
                break;

            case 10:
                d = getFaceReport(scanInfo);
                break;

            case 6:
                d = uploadAndGetFaceEthnicity(faceFile, type);
                break;

            case 7:
                d = uploadAndGetFaceEthnicityTimed(faceFile, type);
                break;

            case 12:
                d = getPersonalityFutureReport(scanInfo);
                break;

            default:
                d = null;
                break;
        }
        return d;
    }

    /**
     * The upload runs first, and its image key plus the scan type become the detectFace query; if
     * the upload fails, flatMap skips the detect call and the error reaches the subscriber.
     */
    private Observable<FaceShape> uploadAndDetectFace(final int type, File faceFile) {
        return ImageUploader.getInstance().uploadImage(faceFile, type)
                .flatMap(new Func1<String, Observable<FaceShape>>() {
                    @Override
                    public Observable<FaceShape> call(String key) {
                        FaceLog.info("图片上传亚马逊成功： " + key);
                        return FaceService.getInstance().detectFace("vision-service-static", key, type);
                    }
                }).compose(RxUtils.getIoMainTransformer());
    }

    /**
     * Same upload-then-detect chain as uploadAndDetectFace, on the same path, but the response is
     * parsed as FaceCompeteResult.
     */
    private Observable<FaceCompeteResult> uploadAndDetectFaceCompete(final int type, File faceFile) {
        return ImageUploader.getInstance().uploadImage(faceFile, type)
                .flatMap(new Func1<String, Observable<FaceCompeteResult>>() {
                    @Override
                    public Observable<FaceCompeteResult> call(String key) {
                        FaceLog.info("图片上传亚马逊成功： " + key);
                        return FaceService.getInstance().detectFaceCompete("vision-service-static", key, type);
                    }
                }).compose(RxUtils.getIoMainTransformer());
    }

    /**
     * saveMode is sent to the server as the type param and also picks the side effect: 1 stores
     * the result as Gson JSON, 2 only logs gender and ethnicity. The result is emitted unchanged
     * in both cases.
     */
    private Observable<FacePlusShape> uploadAndDetectFaceV2(final int type, File faceFile, final int saveMode) {
        return ImageUploader.getInstance().uploadImage(faceFile, type)
                .flatMap(new Func1<String, Observable<FacePlusShape>>() {
                    @Override
                    public Observable<FacePlusShape> call(String key) {
                        FaceLog.info("图片上传亚马逊成功： " + key);
                        // The image key is stored before the detect call, so it is kept even if
                        // detection then fails; getBabyPhotoForecast reads it back as the image.
                        SharedPreferenceHelper.open("sp_face_user").putStringAsync("key_face_info_file_name", key);
                        return FaceService.getInstance().detectFaceV2("vision-service-static", key, saveMode)
                                .map(new Func1<FacePlusShape, FacePlusShape>() {
                                    @Override
                                    public FacePlusShape call(FacePlusShape facePlusShape) {
                                        if (saveMode == 1) {
                                            String faceShapeString = new Gson().toJson(facePlusShape);
                                            // Stores under the key that getBabyPhotoForecast reads
                                            // as its model data.
                                            SharedPreferenceHelper.open("sp_face_user").putStringSync("sp_key_face_info_data", faceShapeString);
                                        } else if (saveMode == 2){
                                            logFaceResult(facePlusShape);
                                        }
                                        return facePlusShape;
                                    }
                                });
                    }
                }).compose(RxUtils.getIoMainTransformer());
    }

    /**
     * Looks only at the first detected face and stops with the same debug message at the first
     * null or empty step; a missing gender or ethnicity is printed as "null".
     */
    private void logFaceResult(FacePlusShape faceShape) {
        if (faceShape == null) {
            FaceLog.debug("AgingShutterRequest", "错误的识别结果");
            return;
        }
        List<com.zenritec.horoscope.entity.model.horoscope.face.plus.Face> faceList = faceShape.getFaces();
        if (faceList == null || faceList.isEmpty()) {
            FaceLog.debug("AgingShutterRequest", "错误的识别结果");
            return;
        }
        com.zenritec.horoscope.entity.model.horoscope.face.plus.Face face = faceList.get(0);
        if (face == null) {
            FaceLog.debug("AgingShutterRequest", "错误的识别结果");
            return;
        }
        com.zenritec.horoscope.entity.model.horoscope.face.plus.Attributes attributes = face.getAttributes();
        if (attributes == null) {
            FaceLog.debug("AgingShutterRequest", "错误的识别结果");
            return;
        }
        FaceLog.debug("AgingShutterRequest", "识别结果，性别：" + (attributes.getGender() != null ? attributes.getGender().getValue() : "null") + " 种族：" + (attributes.getEthnicity() != null ? attributes.getEthnicity().getValue() : "null"));
    }

    /**
     * The uploaded key is passed to the faceScorePK endpoint, and the response is parsed as
     * FaceShapeInfo.
     */
    private Observable<FaceShapeInfo> uploadAndGetFaceEthnicity(File faceFile, final int type) {
        return ImageUploader.getInstance().uploadImage(faceFile, type)
                .flatMap(new Func1<String, Observable<FaceShapeInfo>>() {
                    @Override
                    public Observable<FaceShapeInfo> call(String key) {
                        FaceLog.info("图片上传亚马逊成功： " + key);
                        return FaceService.getInstance().getFaceScorePk("vision-service-static", key);
                    }
                }).compose(RxUtils.getIoMainTransformer());
    }

    /**
     * No upload happens here: the image key and face JSON saved by uploadAndDetectFaceV2 are read
     * from preferences. The face JSON becomes the POST body, the photo URL field is sent as
     * gender, and the score is sent as ethnicity.
     */
    private Observable<FacePlusResult> getBabyPhotoForecast(final ScanInfo scanInfo) {
        String faceFileName = SharedPreferenceHelper.open("sp_face_user").getString("key_face_info_file_name");
        String faceModeId = SharedPreferenceHelper.open("sp_face_user").getString("sp_key_face_info_data");
        FaceLog.info("baby_forecast", "亚马逊filename：" + faceFileName + "\r\n" +
                "脸部数据：" + faceModeId + "\r\n" + "宝宝性别：" + scanInfo.getPhotoUrl() + "\r\n" + "种族类型" + scanInfo.getScore());
        return FaceService.getInstance().getBabyPhotoForecast("vision-service-static", faceFileName, faceModeId, scanInfo.getPhotoUrl(), scanInfo.getScore());

    }


    /**
     * ScanInfo's rank is sent as the age param, together with birth month, day and sign.
     */
    private Observable<FortuneTellerResult> getFortuneTellerReport(final ScanInfo scanInfo) {
        return FaceService.getInstance().getFortuneTellerReport(scanInfo.getRank(),
                scanInfo.getBirthMonth(),
                scanInfo.getBirthDay(),
                scanInfo.getSign());
    }


    /**
     * The start time is taken when the Observable is built, not when it is subscribed, so the
     * recorded latency runs from creation until the upload yields a key, before the ethnicity
     * request is made.
     */
    private Observable<FaceShapeInfo> uploadAndGetFaceEthnicityTimed(File faceFile, final int type) {
        final long beginTime = System.currentTimeMillis();
        return ImageUploader.getInstance().uploadImage(faceFile, type)
                .flatMap(new Func1<String, Observable<FaceShapeInfo>>() {
                    @Override
                    public Observable<FaceShapeInfo> call(String key) {
                        FaceLog.info("图片上传亚马逊成功： " + key);
                        recordEthnicityLatency(beginTime);
                        return FaceService.getInstance().getFaceEthnicity("vision-service-static", key);
                    }
                }).compose(RxUtils.getIoMainTransformer());
    }

    /**
     * Uploads the elapsed milliseconds as the event extra (start 1000 and end 3500 give "2500"),
     * then stores the end time in preferences.
     */
    private void recordEthnicityLatency(long beginTime) {
        long endTime = System.currentTimeMillis();
        StatisticsUploader.getInstance().newBuilder("t000_ethnicity_response")
                .setAction("2")
                .setExtra(endTime - beginTime + "")
                .upload();
        SharedPreferenceHelper.open("sp_face_user").putLongSync("key_start_detect_ethnicity_service", endTime);
    }

    private Observable<FaceReportResult> getFaceReport(final ScanInfo scanInfo) {
        // ScanInfo's hashCode() is sent as the code param.
        return FaceService.getInstance().getFaceReport(scanInfo.getSign(), scanInfo.hashCode());
    }

    private Observable<FacePerFutureResult> getPersonalityFutureReport(final ScanInfo scanInfo) {
        // Age and birth date come from ScanInfo, and as in getFaceReport, its hashCode() is sent
        // as the code.
        return FaceService.getInstance().getPersonalityFutureReport(scanInfo.getAge(), scanInfo.getBirthMonth(), scanInfo.getBirthDay(), scanInfo.getSign(), scanInfo.hashCode());
    }

    /**
     * Paging: currentSize is sent as index and pageSize as page_size; the raw FaceHttpResponse is
     * returned for the caller to parse.
     */
    public Observable<FaceHttpResponse> getRankList(int type, int currentSize, int pageSize) {
        return FaceService.getInstance().getRankList(type, currentSize, pageSize);
    }

    public Observable<FaceHttpResponse> getUserRank(int type) {
        return FaceService.getInstance().getUserRank(type);
    }

    public Observable<FaceHttpResponse> mergeFace(String key, int age, int ethnicity, String rectangle, int mergeRate, int gender, int version) {
        // Adds the fixed bucket after the image key and applies the io/main transformer.
        return FaceService.getInstance().mergeFace(key, "vision-service-static", age, ethnicity, rectangle, mergeRate, gender, version).compose(RxUtils.getIoMainTransformer());
    }

    /**
     * Uploads with the bucket name instead of a scan type, then sends the returned key to palm
     * detection; the raw response is returned.
     */
    public Observable<FaceHttpResponse> uploadAndDetectPalm(File palmFile) {
        return ImageUploader.getInstance().uploadImage(palmFile, "vision-service-static")
                .flatMap(new Func1<String, Observable<FaceHttpResponse>>() {
                    @Override
                    public Observable<FaceHttpResponse> call(String key) {
                        FaceLog.info("图片上传亚马逊成功： " + key);
                        return FaceService.getInstance().detectPalm("vision-service-static", key);
                    }
                }).compose(RxUtils.getIoMainTransformer());
    }

    public Observable<PalmReading> getPalmReport(final ScanInfo scanInfo) {
        // compose comes before map, so attaching scanInfo to the parsed reading runs after the
        // transformer's scheduling; callers receive the reading together with the ScanInfo it was
        // requested for.
        return FaceService.getInstance().getPalmReport(scanInfo.getSign(), scanInfo.hashCode()).compose(RxUtils.getIoMainTransformer())
                .map(new Func1<PalmReading, PalmReading>() {
                    @Override
                    public PalmReading call(PalmReading palmReading) {
                        palmReading.setScanInfo(scanInfo);
                        return palmReading;
                    }
                });
    }


}
