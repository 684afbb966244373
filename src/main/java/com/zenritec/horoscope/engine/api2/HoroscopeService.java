/*
 * Declares the backend's HTTP endpoints for Retrofit, which generates the implementation that
 * HoroscopeApi uses. Each method maps its parameters to query strings, form fields, a JSON body or
 * a full URL. Most methods also pass the encrypted client string and send the X-Encrypt-Device
 * header.
 */
package com.zenritec.horoscope.engine.api2;

import com.zenritec.horoscope.entity.model.horoscope.LoveCompatibilityResult;
import com.zenritec.horoscope.entity.model.horoscope.QuizQuestionBean;
import com.zenritec.horoscope.entity.model.horoscope.QuizSubjectBean;
import com.zenritec.horoscope.entity.model.horoscope.DailyForecast;
import com.zenritec.horoscope.entity.model.horoscope.RangeForecast;
import com.zenritec.horoscope.entity.model.horoscope.YearForecast;
import com.zenritec.horoscope.entity.model.horoscope.MatchResult;
import com.zenritec.horoscope.entity.model.horoscope.MonthForecast;
import com.zenritec.horoscope.entity.model.horoscope.NewsArticle;
import com.zenritec.horoscope.entity.model.horoscope.HoroscopeTreeNode;
import com.zenritec.horoscope.entity.model.PersonInfo;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

interface HoroscopeService {

    /**
     * Every method here sends this header except submitFeedback and fetchUrl.
     */
    @Headers("X-Encrypt-Device:1")
    @GET("/api/v1/forecast/today?is_tomorrow=true")
    Observable<DailyForecast> fetchTodayForecast(@Query("sign") int sign, @Query("date") String url, @Query("client") String client);

    /**
     * The only forecast call that takes is_tomorrow from its caller.
     */
    @Headers("X-Encrypt-Device:1")
    @GET("/api/v1/forecast/today")
    Observable<ResponseBody> fetchTomorrowForecast(@Query("sign") int sign, @Query("date") String url, @Query("is_tomorrow") boolean isTomorrow, @Query("client") String client);

    @Headers("X-Encrypt-Device:1")
    @GET("/api/v1/forecast/week")
    Observable<RangeForecast> fetchWeekForecast(@Query("sign") int sign, @Query("date") String url, @Query("client") String client);

    @Headers("X-Encrypt-Device:1")
    @GET("/api/v1/forecast/month")
    Observable<MonthForecast> fetchMonthForecast(@Query("sign") int sign, @Query("month") String url, @Query("client") String client);

    @Headers("X-Encrypt-Device:1")
    @GET("/api/v1/forecast/year")
    Observable<YearForecast> fetchYearForecast(@Query("sign") int sign, @Query("year") String url, @Query("client") String client);

    @Headers("X-Encrypt-Device:1")
    @GET("/api/v1/compatibility")
    Observable<MatchResult> fetchCompatibility(@Query("sign1") int sign1, @Query("gender1") int gender1, @Query("sign2") int sign2, @Query("gender2") int gender2, @Query("client") String client);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> submitFeedback(@Url String url, @Query("pid") String pid, @Query("contact") String contact,
                                            @Field("detail") String details, @Query("versionname") String versionName,
                                            @Query("versioncode") String versionCode, @Query("type") String type, @Field("devinfo") String devinfo);

    @Headers("X-Encrypt-Device:1")
    @GET("/api/v1/compatibility/love")
    Observable<LoveCompatibilityResult> fetchLoveCompatibility(@Query("sign1") int sign1, @Query("sign2") int sign2, @Query("client") String client);

    @Headers("X-Encrypt-Device:1")
    @GET("/api/v1/quiz/subjects")
    Observable<List<QuizSubjectBean>> fetchQuizSubjects();

    @Headers("X-Encrypt-Device:1")
    @GET("/api/v1/quiz/questions")
    Observable<List<QuizQuestionBean>> fetchQuizQuestions(@Query("topic") int topicId);

    @Headers("X-Encrypt-Device:1")
    @GET("/api/v1/quiz/answers")
    Observable<NewsArticle> fetchQuizAnswers(@Query("topic") int topicId, @Query("options") String option);

    @Headers("X-Encrypt-Device:1")
    @GET("/api/v1/user")
    Observable<ResponseBody> fetchUser(@Query("client") String client);

    /**
     * The PersonInfo body is serialised to JSON by the Gson converter set up in HoroscopeApi.
     */
    @Headers("X-Encrypt-Device:1")
    @POST("/api/v1/user")
    Observable<ResponseBody> updateUser(@Query("client") String client, @Body PersonInfo body);

    /**
     * Fetches any absolute URL given at call time, without the header or client value.
     */
    @GET
    Observable<ResponseBody> fetchUrl(@Url String reverseIp);

    /**
     * Annotation order does not matter to Retrofit, so this call also sends the header.
     */
    @GET("/api/v1/babyPhoto/ethnicity")
    @Headers("X-Encrypt-Device:1")
    Observable<List<HoroscopeTreeNode>> fetchEthnicities(@Query("client") String client);

}
