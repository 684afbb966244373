/*
 * Declares the vision service endpoints that ApiClient's proxy turns into requests. The GET or
 * POST value gives the path, each Query parameter becomes a request param named by its value, and
 * a Body parameter becomes the body. ResultType names the class a 200 response is parsed into, and
 * FaceHttpResponse means the raw response is returned.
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

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

interface VisionApi {
    /**
     * Shares its path and params with detectFaceCompete; the two differ only in ResultType, so the
     * same kind of response is parsed into FaceShape here and into FaceCompeteResult there.
     */
    @ResultType(resultType = FaceShape.class)
    @GET(value = "/api/horoscope/v1/face/detect")
    Observable<FaceShape> detectFace(@Query("bucket") String bucket,@Query("image")String key,@Query("type")int type);

    /**
     * index carries the caller's currentSize; the raw response is left for the caller to parse.
     */
    @ResultType(resultType = FaceHttpResponse.class)
    @GET(value = "/api/horoscope/v1/face_score_rank/rank_list")
    Observable<FaceHttpResponse> getRankList(@Query("type") int type, @Query("index") int currentSize, @Query("page_size") int pageSize);

    @ResultType(resultType = FaceHttpResponse.class)
    @GET(value = "/api/horoscope/v1/face_score_rank/user_rank")
    Observable<FaceHttpResponse> getUserRank(@Query("type") int type);

    /**
     * type carries FaceScanEngine's save mode, 1 or 2.
     */
    @ResultType(resultType = FacePlusShape.class)
    @GET(value = "/api/horoscope/v1/face/detect_v2")
    Observable<FacePlusShape> detectFaceV2(@Query("bucket") String bucket, @Query("image") String key, @Query("type") int type);

    @ResultType(resultType = FaceShapeInfo.class)
    @GET(value = "/api/horoscope/v1/face/faceScorePK")
    Observable<FaceShapeInfo> getFaceScorePk(@Query("bucket") String bucket, @Query("image") String key);

    /**
     * Sits under the v2 face path, yet parses into the same FaceShapeInfo as faceScorePK.
     */
    @ResultType(resultType = FaceShapeInfo.class)
    @GET(value = "/api/v2/face/v1/face_ethnicity")
    Observable<FaceShapeInfo> getFaceEthnicity(@Query("bucket") String bucket, @Query("image") String key);

    @ResultType(resultType = FaceCompeteResult.class)
    @GET(value = "/api/horoscope/v1/face/detect")
    Observable<FaceCompeteResult> detectFaceCompete(@Query("bucket") String bucket, @Query("image") String key, @Query("type") int type);


    /**
     * FaceScanEngine fills age from ScanInfo's rank; month and day are passed as strings.
     */
    @ResultType(resultType = FortuneTellerResult.class)
    @GET(value = "/api/v2/face/v1/face_decoder_report")
    Observable<FortuneTellerResult> getFortuneTellerReport(@Query("age") int age,
                                                  @Query("month") String month,
                                                  @Query("day") String day,
                                                  @Query("sign") int sign);

    /**
     * code receives the ScanInfo hash code from FaceScanEngine.
     */
    @ResultType(resultType = FaceReportResult.class)
    @GET(value = "/api/horoscope/v1/face/report2")
    Observable<FaceReportResult> getFaceReport(@Query("sign") int sign,
                                                  @Query("code") int code);

    @ResultType(resultType = FacePerFutureResult.class)
    @GET(value = "/api/horoscope/v1/face/personality_future_report")
    Observable<FacePerFutureResult> getPersonalityFutureReport(@Query("age") String age,
                                                        @Query("month") String month,
                                                        @Query("day") String day,
                                                        @Query("sign") int sign,
                                                        @Query("code") int code);

    /**
     * The response is returned raw, and rectangle is passed as a single string param.
     */
    @ResultType(resultType = FaceHttpResponse.class)
    @Headers("X-Encrypt-Device:1")
    @GET(value = "/api/horoscope/v1/face/face_merge")
    Observable<FaceHttpResponse> mergeFace(@Query("image") String key,@Query("bucket") String bucket,
                                    @Query("age") int faceAge,
                                    @Query("ethnicity") int faceEthnicity,
                                    @Query("rectangle") String faceRectangle,
                                    @Query("mergeRate") int mergeRate,
                                    @Query("gender") int gender,
                                    @Query("version") int version);


    /**
     * The only POST here: ApiClient adds a JSON content-type header, data goes as the body, and
     * the other arguments stay query params.
     */
    @ResultType(resultType = FacePlusResult.class)
    @POST(value = "/api/horoscope/v1/face/baby_photo_forecast_report_v2")
    Observable<FacePlusResult> getBabyPhotoForecast(@Query("bucket") String bucket,
                                             @Query("image") String key,
                                             @Body String data,
                                             @Query("gender") String gender,
                                             @Query("ethnicity") int ethnicity);

    /**
     * Raw FaceHttpResponse, left for the caller to parse.
     */
    @ResultType(resultType = FaceHttpResponse.class)
    @GET(value = "/api/horoscope/v2/palm/detect")
    Observable<FaceHttpResponse> detectPalm(@Query("bucket") String bucket,
                                    @Query("image") String key);

    /**
     * Parsed into PalmReading; FaceScanEngine then attaches the ScanInfo that the request was
     * built from.
     */
    @ResultType(resultType = PalmReading.class)
    @GET(value = "/api/horoscope/v2/palm/report2")
    Observable<PalmReading> getPalmReport(@Query("sign") int sign, @Query("code") int code);

}
