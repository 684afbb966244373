/*
 * Builds one shared Retrofit client for the horoscope backend and exposes each endpoint as an
 * RxJava Observable. The public methods forward to the matching HoroscopeService call and, for
 * most endpoints, attach a "client" query value made by serialising device, network, language and
 * visitor data to JSON with Gson and encrypting it. The service is created once in the private
 * constructor, and every request goes through it. Work starts only when a caller subscribes to the
 * returned Observable.
 */
package com.zenritec.horoscope.engine.api2;

import com.base.crypto.CryptoUtils;
import com.google.gson.Gson;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.entity.ServerConfig;
import com.zenritec.horoscope.entity.model.RequestParams;
import com.zenritec.horoscope.entity.model.PersonInfo;
import com.zenritec.horoscope.entity.model.UserProfile;
import com.zenritec.horoscope.entity.model.horoscope.LoveCompatibilityResult;
import com.zenritec.horoscope.entity.model.horoscope.QuizQuestionBean;
import com.zenritec.horoscope.entity.model.horoscope.QuizSubjectBean;
import com.zenritec.horoscope.entity.model.horoscope.DailyForecast;
import com.zenritec.horoscope.entity.model.horoscope.RangeForecast;
import com.zenritec.horoscope.entity.model.horoscope.YearForecast;
import com.zenritec.horoscope.entity.model.horoscope.MatchResult;
import com.zenritec.horoscope.entity.model.horoscope.NewsArticle;
import com.zenritec.horoscope.entity.model.horoscope.MonthForecast;
import com.zenritec.horoscope.entity.model.horoscope.HoroscopeTreeNode;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.NetworkUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;

public class HoroscopeApi {

    private HoroscopeService service;

    /**
     * Initialization-on-demand holder: the JVM creates INSTANCE when getInstance first touches
     * this class, so creation is lazy and happens once even with concurrent callers.
     */
    private static class InstanceHolder {
        private static final HoroscopeApi INSTANCE = new HoroscopeApi();
    }

    public static HoroscopeApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs once per process. The base URL, timeouts and log level are fixed here, so later changes
     * to debug mode or ServerConfig do not reach this client.
     */
    private HoroscopeApi() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Full request and response bodies are logged only in debug mode; otherwise logging is
        // off.
        loggingInterceptor.setLevel(NetworkUtils.isDebugMode(HoroscopeApp.getInstance())
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        // A read that stalls for 10 seconds or a connect that takes 8 seconds fails the request,
        // and the Observable emits an error.
        OkHttpClient client = new OkHttpClient.Builder()
                .readTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(8, TimeUnit.SECONDS)
                .addNetworkInterceptor(loggingInterceptor)
                .build();
        // The RxJava adapter lets service methods return Observable, and the Gson converter maps
        // JSON bodies to the entity types and serialises @Body objects.
        service = new Retrofit.Builder()
                .baseUrl(ServerConfig.getServerUrl())
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(HoroscopeService.class);
    }

    /**
     * Builds a new RequestParams on every call, so each request carries the device, network,
     * language and visitor values current at that moment.
     */
    private String buildEncryptedParams() {
        RequestParams params = new RequestParams();
        params.setDeviceId(DeviceUtils.getDeviceId(HoroscopeApp.getInstance()));
        params.setOsVersion(DeviceUtils.getOsVersion());
        params.setCountryCode(NetworkUtils.getCountryCode(HoroscopeApp.getInstance()));
        params.setNetworkType(NetworkUtils.getNetworkType(HoroscopeApp.getInstance()));
        params.setLanguage(LanguageManager.getSupportedLanguage());
        params.setVisitorId(AccountManager.getInstance().getVisitorId());
        // If encryption throws, encryptParams returns "", so the request is still sent, with an
        // empty client value.
        return encryptParams(new Gson().toJson(params));
    }

    // returns an empty string when encryption fails
    private String encryptParams(String paramsJson) {
        try {
            return CryptoUtils.encrypt(paramsJson, "YOUR_ENCRYPTION_KEY");
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The service path already fixes is_tomorrow=true for this call; language is sent as the
     * "date" query.
     */
    public Observable<DailyForecast> getTodayForecast(int starSign, String language) {
        return service.fetchTodayForecast(starSign, language, buildEncryptedParams());
    }

    /**
     * Returns the raw body, so the caller parses it. isTomorrow is sent as the is_tomorrow query.
     */
    public Observable<ResponseBody> getTomorrowForecast(int starSign, String language, boolean isTomorrow) {
        return service.fetchTomorrowForecast(starSign, language, isTomorrow, buildEncryptedParams());
    }

    public Observable<RangeForecast> getRangeForecast(int startSign, String language) {
        return service.fetchWeekForecast(startSign, language, buildEncryptedParams());
    }

    public Observable<MonthForecast> getMonthForecast(int startSign, String language) {
        return service.fetchMonthForecast(startSign, language, buildEncryptedParams());
    }

    public Observable<YearForecast> getYearForecast(int startSign, String language) {
        return service.fetchYearForecast(startSign, language, buildEncryptedParams());
    }

    public Observable<MatchResult> getCompatibility(int sign1, int gender1, int sign2, int gender2) {
        return service.fetchCompatibility(sign1, gender1, sign2, gender2, buildEncryptedParams());
    }

    /**
     * Sends no encrypted client value. originUrl becomes the full request URL, details and devinfo
     * go in the form body, and the rest go in the query.
     */
    public Observable<ResponseBody> postFeedback(String originUrl, String pid, String details,
                                                 String contact, String versionName, String versionCode,
                                                 String type, String devinfo) {
        return service.submitFeedback(originUrl, pid, contact,
                details, versionName, versionCode, type, devinfo);
    }

    public Observable<LoveCompatibilityResult> getLoveCompatibility(int sign1, int sign2) {
        return service.fetchLoveCompatibility(sign1, sign2, buildEncryptedParams());
    }

    /**
     * The quiz calls send no client value; only the topic id and option reach the server.
     */
    public Observable<List<QuizSubjectBean>> getQuizSubjects() {
        return service.fetchQuizSubjects();
    }

    public Observable<List<QuizQuestionBean>> getQuizQuestions(int topicId) {
        return service.fetchQuizQuestions(topicId);
    }

    public Observable<NewsArticle> getDailyDetail(int topicId, String option) {
        return service.fetchQuizAnswers(topicId, option);
    }

    public Observable<ResponseBody> getUser() {
        return service.fetchUser(buildEncryptedParams());
    }

    /**
     * Converts the profile into the PersonInfo body the server expects and posts it along with the
     * encrypted client value.
     */
    public Observable<ResponseBody> updateUser(UserProfile userProfile) {
        String name = userProfile.getName();
        String gender = userProfile.getGender();
        // Adds one to the stored month, so 0 is sent as 1 and 11 as 12.
        int month = userProfile.getMonth() + 1;
        // Stays null when the profile has no birthday, and PersonInfo is then built with a null
        // birthday.
        String birthday = null;
        if (userProfile.hasBirthday()) {
            // Expects at least three dash-separated parts, or split[2] throws
            // ArrayIndexOutOfBoundsException. For example, "03-15-1990" becomes "19900315".
            String[] split = userProfile.getBirthday().split("-");
            birthday = split[2] + split[0] + split[1]; // third part first, then the first and second
        }

        PersonInfo personInfo = new PersonInfo(name, gender, month, birthday);
        return service.updateUser(buildEncryptedParams(), personInfo);
    }

    public Observable<ResponseBody> getGeoIp() {
        return service.fetchUrl("https://geoip.example/");
    }

    /**
     * Returns the tree of nodes from the ethnicity endpoint, parsed by Gson.
     */
    public Observable<List<HoroscopeTreeNode>> getTagList() {
        return service.fetchEthnicities(buildEncryptedParams());
    }
}
