/*
 * Central data access point for zodiac signs, forecasts, compatibility results, quizzes, saved
 * collections, remote configuration and feedback, combining a local database, shared preferences
 * and a network API. Sign data is seeded once from a bundled JSON resource; forecasts are cached
 * in the database as raw JSON keyed by sign and date, with a per-day-type save timestamp in
 * preferences deciding when the cache is stale. Callers receive RxJava Observables, which mostly
 * run on an IO thread and deliver on the main thread, or LiveData backed by database queries.
 * Configuration fetches store their raw payload in the database and then push the parsed result
 * into ControlConfig. A single shared retry counter limits repeated network refreshes for the
 * observed daily forecast.
 */
package com.zenritec.horoscope.engine.api;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.abtest.sdk.AbTestRequest;
import com.abtest.sdk.error.AbTestException;
import com.base.callback.ConfigCallback;
import com.base.callback.error.CallbackException;
import com.base.callback.error.ContextException;
import com.base.callback.error.ParamException;
import com.base.callback.error.ParamMapException;
import com.base.services.conf.ConfigurationApi;
import com.cs.bd.ad.AdSdkApi;
import com.cs.utils.net.request.THttpRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.db.AppDatabase;
import com.zenritec.horoscope.db.DatabaseHolder;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.db.dao.ForecastDao;
import com.zenritec.horoscope.engine.abtest.ABTest;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.api2.HoroscopeApi;
import com.zenritec.horoscope.engine.reddot.UserInstallInfo;
import com.zenritec.horoscope.engine.stats.ControlConfig;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.entity.ad.EmptyBean;
import com.zenritec.horoscope.entity.model.NetworkError;
import com.zenritec.horoscope.entity.model.Resource;
import com.zenritec.horoscope.entity.model.ad.AdConfigResponse;
import com.zenritec.horoscope.entity.model.ad.ConfigCacheEntry;
import com.zenritec.horoscope.entity.model.config.BaseConfigResponse;
import com.zenritec.horoscope.entity.model.horoscope.ArticleCard;
import com.zenritec.horoscope.entity.model.horoscope.ArticleItem;
import com.zenritec.horoscope.entity.model.horoscope.BaseCard;
import com.zenritec.horoscope.entity.model.horoscope.BaseForecast;
import com.zenritec.horoscope.entity.model.horoscope.CompatibilityInfoCard;
import com.zenritec.horoscope.entity.model.horoscope.DailyForecast;
import com.zenritec.horoscope.entity.model.horoscope.DualRangeCard;
import com.zenritec.horoscope.entity.model.horoscope.ForecastArticleCard;
import com.zenritec.horoscope.entity.model.horoscope.HoroscopeTreeNode;
import com.zenritec.horoscope.entity.model.horoscope.LoveCompatibilityResult;
import com.zenritec.horoscope.entity.model.horoscope.MatchResult;
import com.zenritec.horoscope.entity.model.horoscope.MonthForecast;
import com.zenritec.horoscope.entity.model.horoscope.NewsArticle;
import com.zenritec.horoscope.entity.model.horoscope.QuizQuestionBean;
import com.zenritec.horoscope.entity.model.horoscope.QuizSubjectBean;
import com.zenritec.horoscope.entity.model.horoscope.RangeForecast;
import com.zenritec.horoscope.entity.model.horoscope.StatsCard;
import com.zenritec.horoscope.entity.model.horoscope.YearForecast;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.entity.model.horoscope.dbconverter.CollectionBean;
import com.zenritec.horoscope.entity.model.horoscope.dbconverter.HoroscopeDbEntry;
import com.zenritec.horoscope.entity.model.horoscope.dbconverter.HoroscopeKeyConfig;
import com.zenritec.horoscope.utils.DateUtils2;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.FeatureFlags;
import com.zenritec.horoscope.utils.NetworkUtils;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.RxUtils;
import com.zenritec.horoscope.utils.ThreadUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 管理星座 相关数据
 */

public class HoroscopeRepository {
    /**
     * Both dependencies are taken once, when the singleton is first built, so every call shares
     * the same API client and database instance.
     */
    private HoroscopeApi horoscopeApi = HoroscopeApi.getInstance();
    private AppDatabase database = DatabaseHolder.getInstance().getDatabase();
    /**
     * Counts consecutive stale-cache network attempts in getForecastLive. It is shared across all
     * signs and observers, and is reset to zero by getForecastLive, by a fresh cache hit and by
     * refreshForecast.
     */
    private int retryCount;

    /**
     * Lazy holder idiom: INSTANCE is created when SingletonHolder is first loaded, which class
     * loading makes happen once, on the first call here.
     */
    public static HoroscopeRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final HoroscopeRepository INSTANCE = new HoroscopeRepository();
    }

    private HoroscopeRepository() {
    }

    /**
     * Must run off the main thread, because it queries and inserts synchronously; initData
     * arranges this by running it inside an Observable that uses the IO transformer.
     */
    private void initHoroscopeData() {
        FaceLog.debug("<initHoroscopeData> start ");
        int count = database.horoscopeDao().countSigns();
        FaceLog.debug("<initHoroscopeData> count = " + count);
        // Seeding happens only when the sign table is empty, so repeated app starts do not insert
        // duplicates; a partially filled table (count above zero) is left as is.
        if (count <= 0) {
            //读取raw资源中的星座json 转换为JavaBean 并存进数据库
            String json =
                    ResourceUtils.readString(HoroscopeApp.getInstance().getResources().openRawResource(R.raw.l));
            //Json的解析类对象
            Type type = new TypeToken<List<ZodiacSign>>() {
            }.getType();
            //将Json的String 转成一个List
            List<ZodiacSign> signList = new Gson().fromJson(json, type);
            ZodiacSign[] signs = signList.toArray(new ZodiacSign[12]);
            // Signs are inserted and then the preference flag is written synchronously, so the
            // flag is set only after the insert call has returned.
            database.horoscopeDao().insertSigns(signs);
            //保存插入数据库的结果
            SharedPreferenceHelper.open("user_config").putBooleanSync("key_init_db", true);
            FaceLog.debug("<initHoroscopeData> insert finish ");
        }
    }

    /**
     * 初始化星座信息
     */
    public Observable<Boolean> initData() {
        // Runs the one-time seeding and starts the country lookup on the IO thread, then emits
        // true on the main thread through the shared transformer.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Seeding is synchronous here, so by the time true is emitted the sign table has
                // been filled.
                initHoroscopeData();

                //加载通过ip 得到的国家信息
                loadCountryByIp();

                subscriber.onNext(true);
            }
        }).compose(RxUtils.getIoMainTransformer());
    }

    /**
     * 从服务器上根据IP得到国家信息，在SP里面更新
     */
    private void loadCountryByIp() {
        // Fire-and-forget request: the response is parsed as JSON and only its "country" field is
        // used; network errors go to the SimpleSubscriber's default handling.
        horoscopeApi.getGeoIp().subscribeOn(Schedulers.io()).subscribe(new RxUtils.SimpleSubscriber<ResponseBody>() {
            @Override
            public void onNext(ResponseBody body) {
                try {
                    String string = body.string();
                    // getString throws when "country" is absent, and that JSONException is caught
                    // below, so a missing field leaves the stored country unchanged.
                    String country = new JSONObject(string).getString("country").toLowerCase();
                    // Empty values are skipped so an earlier stored country is not overwritten
                    // with a blank; the value is lowercased, e.g. "US" is stored as "us".
                    if (!TextUtils.isEmpty(country)) {
                        FaceLog.info("通过IP 获取国家： " + country);
                        SharedPreferenceHelper.open("sp_face_user").putStringAsync("country", country);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取用户选择的星座
     */
    public LiveData<HoroscopeKeyConfig> getUserHoroscopeLive() {
        // Observes the single row kept under the fixed key that saveUserHoroscope writes, so the
        // LiveData reflects each later save.
        return database.userDao().observeHoroscope("user_horoscope_key");
    }


    /**
     * Overwrites the caller's config key with the fixed key so there is only ever one
     * user-horoscope row; the write itself happens later on a worker thread, so a read right after
     * this call may still see the old row.
     */
    public void saveUserHoroscope(HoroscopeKeyConfig config) {
        config.setKey("user_horoscope_key");
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                database.userDao().saveHoroscope(config);
            }
        });
    }


    /**
     * 根据signId获取当前星座基本信息
     */
    public LiveData<ZodiacSign> getSignLive(int signId) {
        return database.horoscopeDao().observeSign(signId);
    }

    /**
     * 拉取星座信息
     */
    public Observable<Resource<BaseForecast>> getForecastByType(int type,ZodiacSign mSign) {
        // Result stays null when the sign is null or the type is not one of 2 to 5, so callers
        // must check for null before subscribing.
        Observable<Resource<BaseForecast>> result = null;
        if(mSign != null){
            switch (type){
                // Type 2 fetches the daily forecast for tomorrow's key, type 3 a range forecast
                // for today's key, type 4 the month forecast and type 5 the year forecast; each
                // mapper also adds a ForecastArticleCard carrying the same type number.
                case 2:
                    result = fetchDailyHoroscope(mSign, DateUtils2.getTomorrowKey());
                    break;
                case 3:
                    result = fetchSecondaryForecast(mSign, DateUtils2.getTodayKey());
                    break;
                case 4:
                    result = fetchTertiaryForecast(mSign, DateUtils2.getMonthKey());
                    break;
                case 5:
                    result = fetchQuaternaryForecast(mSign, DateUtils2.getYearKey());
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * 获取用户所选星座今天或明天的预言，数据库中的缓存失效时从服务器获取并存入数据库
     */
    public Observable<DailyForecast> getForecastForDay(boolean tomorrow) {
        // The date key is computed when this method is called, not when the returned Observable is
        // subscribed.
        String key = tomorrow ? DateUtils2.getTomorrowKey() : DateUtils2.getTodayKey();
        ForecastDao dao = database.zodiacDao();

        // The stored user config is read on subscription, which runs on the IO thread because of
        // the transformer applied at the end of the chain.
        return Observable.create(new Observable.OnSubscribe<HoroscopeKeyConfig>() {
            @Override
            public void call(Subscriber<? super HoroscopeKeyConfig> subscriber) {
                subscriber.onNext(database.userDao().getHoroscope("user_horoscope_key"));
            }
        }).flatMap(new Func1<HoroscopeKeyConfig, Observable<DailyForecast>>() {
            @Override
            public Observable<DailyForecast> call(HoroscopeKeyConfig config) {

                if (config == null) {
                    return null;
                }

                final int signId = config.getSignId();
                /**
                 * 查询数据库中是否已经有key对应的预言
                 * 如果缓存可用 直接解析缓存里面的预言
                 */
                HoroscopeDbEntry entry = dao.getForecast(signId, key);
                Observable<DailyForecast> result;
                // The cached entry is used only when needsRefresh finds it present, non-empty, in
                // the current language and saved no earlier than today for this day type (today or
                // tomorrow).
                if (!needsRefresh(entry, tomorrow)) {
                    // Cache hit: the stored JSON is parsed and decorated with cards synchronously
                    // and emitted as a single value.
                    result = Observable.just(parseForecast(entry.getContent(), signId));

                } else {
                    /**
                     * 根据网络请求，请求今天的预言，或者明天的预言
                     * 订阅的操作放到客户端
                     */
                    result = horoscopeApi.getTomorrowForecast(signId, key, tomorrow)
                            .map(new Func1<ResponseBody, DailyForecast>() {
                                @Override
                                public DailyForecast call(ResponseBody body) {
                                    return parseForecast(saveForecastResponse(body, tomorrow, signId), signId);
                                }
                            });
                }
                return result;
            }
        }).compose(RxUtils.getIoMainTransformer());
    }


    /**
     * 将字符串转成DailyForecast
     */
    private DailyForecast parseForecast(String result, int signId) {
        // Returns null for an empty string, which saveForecastResponse returns when the body was
        // empty, so an empty response yields a null forecast.
        DailyForecast dailyForecast = null;
        if (!TextUtils.isEmpty(result)) {
            dailyForecast = new Gson().fromJson(result, DailyForecast.class);
            // The sign is read synchronously from the database to attach to the article card, so
            // this must run off the main thread.
            ZodiacSign sign = database.horoscopeDao().getSign(signId);
            fillForecastCard(dailyForecast, sign);
        }
        return dailyForecast;
    }

    /**
     * 根据signId和day获取LiveData<HoroscopeDbEntry>, 如果数据库中有返回{@link BaseForecast}
     * 否则从网络请求，同时也返回中转{@link BaseForecast}
     */
    public LiveData<Resource<BaseForecast>> getForecastLive(ZodiacSign sign) {
        // Only today's entry for the given sign is observed; tomorrow's forecast is not handled by
        // this LiveData path.
        String day = DateUtils2.getTodayKey();
        LiveData<HoroscopeDbEntry> entryLiveData = database.zodiacDao().observeForecast(sign.getId(), day);
        // Resetting here gives each new observation up to five network attempts, regardless of
        // attempts made for an earlier observation.
        retryCount = 0;

        //通过HoroscopeDbEntry里面没有解析出来的 JSON文件 得到预言信息
        return Transformations.switchMap(entryLiveData,
                new Function<HoroscopeDbEntry, LiveData<Resource<BaseForecast>>>() {
                    @Override
                    public LiveData<Resource<BaseForecast>> apply(final HoroscopeDbEntry entry) {

                        //消费customer会消费的结果
                        final MutableLiveData<Resource<BaseForecast>> liveResult = new MutableLiveData<>();

                        // Fresh entry: parsing and card building happen on a worker thread and the
                        // result is delivered with postValue, since setValue may only be called on
                        // the main thread.
                        if (!needsRefresh(entry, false)) {
                            retryCount = 0;


                            ThreadUtils.execute(new Runnable() {
                                @Override
                                public void run() {
                                    //将数据库中的string转成 DailyForecast
                                    Gson gson = new Gson();
                                    DailyForecast dailyForecast=null;
                                   // Parse failures are swallowed, leaving dailyForecast null;
                                   // fillForecastCard then returns false and an error "No data" is
                                   // posted. If only the stats logging throws, the parsed forecast
                                   // is still used.
                                   try {
                                       dailyForecast = gson.fromJson(entry.getContent(), DailyForecast.class);
                                       FaceLog.debug("<HoroscopeData> "+sign.getName()+":getLove"+dailyForecast.getStats().getLove()+":getHealth"+dailyForecast.getStats().getHealth()+":getWealth"+dailyForecast.getStats().getWealth()+":getFamily"+dailyForecast.getStats().getFamily()+":getCareer"+dailyForecast.getStats().getCareer()+":getMarriage"+dailyForecast.getStats().getMarriage());

                                    } catch (Exception e) {

                                    }

                                    if (fillForecastCard(dailyForecast, sign)) {
                                        //将得到的预言信息，消费到liveResult中
                                        liveResult.postValue(Resource.success(dailyForecast));
                                    } else {
                                        liveResult.postValue(Resource.error("No data", new BaseForecast(), NetworkError.SERVER));
                                    }


                                }
                            });

                        } else {
                            FaceLog.debug("<getForecastOneDay> mRetryCount " + retryCount);
                            // Each stale emission triggers one fetch; after five attempts without
                            // a fresh entry the observer gets a MAX_RETRY error instead of looping
                            // on requests.
                            if (retryCount < 5) {
                                //database needs an update, and it can only update from network
                                fetchForecastFromNetwork(liveResult, sign.getId(), day);
                                // The loading value is set synchronously after the fetch starts; a
                                // failure arrives through postValue, which is applied later on the
                                // main thread, so loading cannot overwrite it.
                                liveResult.setValue(Resource.loading(new BaseForecast()));//使用最新数据
                                retryCount++;
                            } else {
                                liveResult.setValue(Resource.error( "MAX_RETRY Error", new BaseForecast(), NetworkError.SERVER));
                            }


                        }
                        return liveResult;
                    }
                });
    }

    /**
     * 根据是明天的预言还是今天的预言判断数据库中的预言是否需要更新
     *
     * @param entry        实体类 里面携带了 预言的归属日期和用户选中的星座
     * @param isNextForecast 是否是明天的预言
     * @return 是否需要更新
     */
    private boolean needsRefresh(HoroscopeDbEntry entry, boolean isNextForecast) {

        // There is one save timestamp per day type, not per sign, so saving any sign's forecast
        // marks the cache as current for every sign of that day type.
        String key = isNextForecast ? "key_save_tomorrow_to_db_time" : "key_save_to_db_time";
        long lastUpdate = SharedPreferenceHelper.open("sp_face_user").getLong(key);

        //如果预言实体类为空 或者预言实体类里面没有预言相关信息 或者 语言发生变化了
        //或者 存储时间已过期
        //这里需要更新数据库
        return (entry == null || TextUtils.isEmpty(entry.getContent()))
                || LanguageManager.isLanguageChanged(entry.getContent())
                || DateUtils2.isBeforeToday(lastUpdate);
    }

    /**
     * 调用此方法 会忽略数据库中的内容，向网络获取今天预言的内容，获取后自动更新数据库，会得到LiveData 向外部暴露Resource<BaseForecast>
     */
    public void refreshForecast(int signId, final MutableLiveData<Resource<BaseForecast>> liveResult) {
        // A signId of -1 means no sign, and the call does nothing; otherwise the cache is bypassed
        // and today's forecast is requested directly.
        if (signId != -1) {
            String day = DateUtils2.getTodayKey();
            retryCount = 0;
            // liveResult may be null, in which case the fetch still runs and updates the database,
            // but nobody is told of loading or error.
            if (liveResult != null) {
                liveResult.setValue(Resource.loading(new BaseForecast()));
            }

            fetchForecastFromNetwork(liveResult, signId, day);

        }
    }

    /**
     * 重新从网络获取该星座当天的预言,最后的结果向外部暴露一个LiveData
     */
    private void fetchForecastFromNetwork(final MutableLiveData<Resource<BaseForecast>> liveResult, final int signId, final String key) {
        // Passes false so the request and the save both target today; the save writes a new entry,
        // which observers of the database entry may pick up.
        horoscopeApi.getTomorrowForecast(signId, key, false).subscribeOn(Schedulers.io())
                .subscribe(new RxUtils.SimpleSubscriber<ResponseBody>() {
                    // Success is not posted to liveResult here; only errors are, which keeps
                    // getForecastLive's database-driven flow as the single success path.
                    @Override
                    public void onNext(ResponseBody body) {
                        saveForecastResponse(body, false, signId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FaceLog.warn("<getForecastOneDay> onError " + e.toString());
                        if (liveResult != null) {
                            liveResult.postValue(Resource.error(e.toString(), new BaseForecast(), NetworkError.SERVER));
                        }
                    }
                });
    }

    /**
     * 转成字符串之后存入数据库，并且存入存入的key，连同时间
     *
     * @param body
     * @param nextForecast
     * @param signId
     */
    private String saveForecastResponse(ResponseBody body, boolean nextForecast, int signId) {
        // The date key and the timestamp key are both chosen from nextForecast, so a tomorrow
        // response updates only the tomorrow timestamp and a today response only the today
        // timestamp.
        String key = nextForecast ? DateUtils2.getTomorrowKey() : DateUtils2.getTodayKey();
        String saveTime = nextForecast ? "key_save_tomorrow_to_db_time" : "key_save_to_db_time";
        //得到预言相关其他结果
        String result = "";
        try {
            result = body.string();
            FaceLog.debug("<getForecastOneDay> responseBody " + result);
            // Empty bodies are neither stored nor timestamped, so the cache stays stale and the
            // next check requests again.
            if (!TextUtils.isEmpty(result)) {
                HoroscopeDbEntry dbEntry = new HoroscopeDbEntry();
                dbEntry.setDate(key);
                dbEntry.setSignId(signId);
                dbEntry.setContent(result);
                database.zodiacDao().insertForecast(dbEntry);
                // The timestamp is written asynchronously after the insert, so for a short time
                // the entry may be stored while needsRefresh still sees the old time.
                SharedPreferenceHelper.open("sp_face_user").putLongAsync(saveTime, System.currentTimeMillis());
            }
        } catch (IOException e) {
            FaceLog.debug("<getForecastOneDay> from network get responseBody error " + e.toString());
            // Wrapping the IOException lets an Rx map operator turn it into onError instead of a
            // checked exception; the finally block always closes the body, whether or not reading
            // succeeded.
            throw new RuntimeException(e);
        } finally {
            body.close();
        }
        return result;
    }

    /**
     * 获取每日预言，并且转成{@link Resource<DailyForecast>} 类型
     */
    private Observable<Resource<BaseForecast>> fetchDailyHoroscope(final ZodiacSign sign, String key) {
        // These four fetchers share one shape: call the matching API method, add the article card
        // for the forecast type, and wrap the forecast as a success Resource; an API error passes
        // through as onError.
        return horoscopeApi.getTodayForecast(sign.getId(), key)
                .map(new Func1<DailyForecast, Resource<BaseForecast>>() {
                    @Override
                    public Resource<BaseForecast> call(DailyForecast dailyForecast) {
                        fillBaseForecast(dailyForecast, sign, 2);
                        return Resource.success(dailyForecast);
                    }
                });
    }


    /**
     * 获取区间预言，并且转成{@link Resource<RangeForecast>} 类型
     */
    private Observable<Resource<BaseForecast>> fetchSecondaryForecast(final ZodiacSign sign, String key) {
        return horoscopeApi.getRangeForecast(sign.getId(), key)
                .map(new Func1<RangeForecast, Resource<BaseForecast>>() {
                    @Override
                    public Resource<BaseForecast> call(RangeForecast rangeForecast) {
                        fillBaseForecast(rangeForecast, sign, 3);
                        return Resource.success(rangeForecast);
                    }
                });
    }

    /**
     * 获取月度预言，并且转成{@link Resource<MonthForecast>} 类型
     */
    private Observable<Resource<BaseForecast>> fetchTertiaryForecast(final ZodiacSign sign, String key) {
        return horoscopeApi.getMonthForecast(sign.getId(), key)
                .map(new Func1<MonthForecast, Resource<BaseForecast>>() {
                    @Override
                    public Resource<BaseForecast> call(MonthForecast monthForecast) {
                        fillBaseForecast(monthForecast, sign, 4);
                        return Resource.success(monthForecast);
                    }
                });
    }
    /**
     * 获取年度预言，并且转成{@link Resource<YearForecast>} 类型
     */
    private Observable<Resource<BaseForecast>> fetchQuaternaryForecast(final ZodiacSign sign, String key) {
        return horoscopeApi.getYearForecast(sign.getId(), key)
                .map(new Func1<YearForecast, Resource<BaseForecast>>() {
                    @Override
                    public Resource<BaseForecast> call(YearForecast yearForecast) {
                        fillBaseForecast(yearForecast, sign, 5);

                        return Resource.success(yearForecast);
                    }
                });
    }

    /**
     * 获取星座速配的信息
     */
    public Observable<List<BaseCard>> getCompatibilityCards(final CompatibilityInfoCard card) {
        // Requests the match using the first sign, first gender, getPercent and second gender, and
        // builds the stats card plus an optional dual-range card.
        return horoscopeApi.getCompatibility(card.getFirstSign(), card.getFirstGender(), card.getPercent(), card.getSecondGender())
                .map(new Func1<MatchResult, List<BaseCard>>() {
                    @Override
                    public List<BaseCard> call(MatchResult matchResult) {
                        List<BaseCard> cards = new ArrayList<>();
                        StatsCard statsCard = new StatsCard();
                        statsCard.setFirstSign(card.getFirstSign());
                        // getPercent is used as the second sign here, matching the value passed to
                        // the API call above.
                        statsCard.setSecondSign(card.getPercent());
                        statsCard.setIconRes(R.drawable.j_);
                        List<ArticleItem> entries = matchResult.getItems();
                        // Only the first item's content becomes the description, so an empty item
                        // list throws IndexOutOfBoundsException, which ends the stream with
                        // onError.
                        statsCard.setDescription(entries.get(0).getContent());
                        statsCard.setScore(matchResult.getSummary().getScore());
                        statsCard.setFirstName(card.getFirstName());
                        statsCard.setSecondName(card.getSecondName());
                        cards.add(statsCard);
                        // The dual-range card is added only when this language setting allows it,
                        // so the list holds one or two cards, the stats card always first.
                        if (LanguageManager.isCompatibilityCardEnabled()) {
                            cards.add(new DualRangeCard(card.getFirstSign(), card.getPercent()));
                        }
                        return cards;
                    }
                })
                .compose(RxUtils.getIoMainTransformer());
    }

    /**
     * 获取所有星座
     */
    public Observable<List<ZodiacSign>> getAllSigns() {
        return Observable.create(new Observable.OnSubscribe<List<ZodiacSign>>() {
            @Override
            public void call(Subscriber<? super List<ZodiacSign>> subscriber) {
                // Reads the whole sign table on the IO thread and emits it once on the main
                // thread; the list is empty if initData has not seeded the table yet.
                subscriber.onNext(database.horoscopeDao().getAllSigns());
            }
        }).compose(RxUtils.getIoMainTransformer());
    }

    /**
     * 拉取星座爱情速配的测试
     */
    public Observable<LoveCompatibilityResult> getLoveCompatibility(CompatibilityInfoCard card) {
        // Passes the response through unchanged, only moving the work to IO and delivering on the
        // main thread.
        return horoscopeApi.getLoveCompatibility(card.getFirstSign(), card.getPercent())
                .compose(RxUtils.getIoMainTransformer());
    }

    /**
     * 通过从网络中得到的DailyForecast 以及 用户选择的当前星座 填充出 {@link ForecastArticleCard}
     */
    private boolean fillForecastCard(DailyForecast dailyForecast, ZodiacSign sign) {
        // Returns false when the forecast is null or the article needed for the current day mode
        // is missing; in those cases no card is added to the forecast.
        boolean result = false;
        if (dailyForecast != null) {
            ForecastArticleCard card = new ForecastArticleCard();

            //需要显示第二天的预言时使用第二天的文章 否则使用今天的文章
            if (UserInstallInfo.getInstance().shouldShowNextDay()) {
                if (dailyForecast.getNextArticle() == null) {
                    return result;
                }
                card.setContent(dailyForecast.getNextArticle().getContent());
                card.setCategory(dailyForecast.getNextArticle().getCategory());
                card.setItems(dailyForecast.getNextArticle().getItems());
            } else {
                if (dailyForecast.getArticle() == null) {
                    return result;
                }

                card.setContent(dailyForecast.getArticle().getContent());
                card.setCategory(dailyForecast.getArticle().getCategory());
            }

            //设置每日更新文本
            card.setDate(dailyForecast.getDate());

            //设置选择的星座
            card.setSign(sign);
            //设置预言类型
            card.setForecastType(1);
            //设置card类型
            card.setType(2);

            //将该ArticleCard添加到预言中的Cards里面
            dailyForecast.addCard(card);

            //将dailyForecast里面的StatsCard弄上去
            dailyForecast.addCard(dailyForecast.getStats());
            result = true;
        }
        return result;
    }

    /**
     * 通过从网络中得到的XXXForecast 以及 用户选择的当前星座 填充出 {@link ForecastArticleCard}
     */
    private void fillBaseForecast(BaseForecast forecast, ZodiacSign sign, int forecastType) {
        // Builds the article card for a forecast from getForecastByType; if the article needed for
        // the day mode is missing it returns without adding a card.
        ArticleCard cardBean;
        ForecastArticleCard card = new ForecastArticleCard();
        //如果是明日预测消息
        if (UserInstallInfo.getInstance().shouldShowNextDay()) {
            cardBean = forecast.getNextArticle();
            if (cardBean == null) {
                return;
            }
            //设置文章
            card.setItems(cardBean.getItems());
            //设置类型为Next
            card.setType(4);
        } else {
            cardBean = forecast.getArticle();
            if (cardBean == null) {
                return;
            }
            //每日预言或已订阅的用户可以查看
            if (forecastType == 2 || SubscriptionManager.isSubscribed(3)) {
                card.setType(1);
            } else {
                //没购买 则类型为NonePay
                card.setType(5);
            }
        }

        //设置内容 原文
        card.setContent(cardBean.getContent());

        //设置文章分类
        card.setCategory(cardBean.getCategory());

        //设置当前日期
        card.setDate(forecast.getDate());

        //设置星座
        card.setSign(sign);

        //设置类型
        card.setForecastType(forecastType);

        //将该ArticleCard添加到预言中的Cards里面
        forecast.addCard(card);
    }

    /**
     * 设置用户选择的星座
     */
    public void saveChosenSign(ZodiacSign sign) {
        // The row is saved on a worker thread while the flag is written synchronously, so
        // hasChosenSign can report true before the chosen sign row exists in the database.
        saveUserHoroscope(new HoroscopeKeyConfig(sign.getId()));
        SharedPreferenceHelper.open("user_config").putBooleanSync("key_had_choose_horoscope", true);
    }

    /**
     * 判断是否已有选择好星座
     *
     * @return
     */
    public boolean hasChosenSign() {
        // Defaults to false, so a fresh install reports no chosen sign until saveChosenSign runs.
        return SharedPreferenceHelper.open("user_config").getBooleanWithDefault("key_had_choose_horoscope", false);
    }

    /**
     * 查询收藏数据
     *
     * @param type
     * @param keyword
     * @return
     */
    public LiveData<Integer> searchCollections(String type, String keyword) {
        // The pattern has a wildcard only at the front, so it counts values that end with the
        // keyword: "%moon" matches "full moon" but not "moonlight".
        return database.cacheDao().countCollections(type, "%" + keyword);
    }


    /**
     * 在线程里面保存收藏CollectionBean数据
     */
    public void saveCollection(final CollectionBean collection) {
        // A null collection is ignored; otherwise the insert runs later on a worker thread and the
        // caller is not told when it finishes.
        if (collection != null) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    database.cacheDao().insertCollection(collection);
                }
            });
        }
    }

    /**
     * Deletes each given collection on a worker thread; no order or completion is reported to the
     * caller.
     */
    public void saveCollections(final CollectionBean... collection) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                database.cacheDao().delete(collection);
            }
        });
    }

    /**
     * 将AbTest配置数据 解析成AdConfigResponse
     */
    private AdConfigResponse parseAbTestConfig(final ConfigCacheEntry entry) {
        AdConfigResponse response = null;
        // Returns null for a missing entry, empty content or JSON that Gson cannot map, so callers
        // must accept null.
        if (entry != null && !TextUtils.isEmpty(entry.getContent())) {
            Gson gson = new Gson();
            try {
                response = gson.fromJson(entry.getContent(), AdConfigResponse.class);
            } catch (Exception e) {
            }
        }
        return response;
    }

    /**
     * 拉取控制配置AbTest信息
     */
    public void loadAbTestData() {
        Context mContext = HoroscopeApp.getInstance();
        // The channel code is converted with Integer.valueOf, so it must be numeric, or a
        // NumberFormatException is thrown before any request is made.
        String channelCode = NetworkUtils.getChannelCode(mContext);
        // Install time is turned by the ad SDK into the day count sent with the request, and it is
        // logged for tracing.
        int cDays = AdSdkApi.calculateCDays(mContext, UserInstallInfo.getInstance().getInstallTime());
        FaceLog.info("<loadNewABTestData> cdays = " + cDays);
        // Requests the three listed test ids in one call; the user type is 1 when ABTest reports
        // the "w" test user and 2 otherwise.
        AbTestRequest.Builder builder = new AbTestRequest.Builder()
                .setTestIds(new int[]{506, 342, 397})
                .setChannel(Integer.valueOf(channelCode))
                .setProductId(324)
                .setVersionCode(DeviceUtils.getVersionCode())
                .setCountry(Locale.getDefault().getCountry())
                .setEntrance(AbTestRequest.Builder.Entrance.MAIN_PACKAGE)
                .setCDays(cDays)
                .setUserType(ABTest.getInstance().isTestUser("w")? 1: 2)
                .setAndroidId(Settings.System.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID))
                .setBuyChannel(AccountManager.getBuyChannel())
                .setUserFrom(AccountManager.getUserFrom());
        AbTestRequest abConfig = builder.build(mContext);
        try {
            // Only the success callback does work; the raw response is stored under id 324 and
            // parsed from that same entry on a worker thread.
            abConfig.startRequest(new AbTestRequest.ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    FaceLog.infoLong("AbTestResponse = " + response);
                    final ConfigCacheEntry entry = new ConfigCacheEntry();
                    entry.setId(324);
                    entry.setContent(response);
                    ThreadUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The raw response is stored before parsing, so the database keeps it
                            // even when parsing yields null.
                            database.readingDao().insertConfig(entry);
                            //解析结果后更新 ControlConfig
                            ControlConfig.getInstance().update(parseAbTestConfig(entry));
                        }
                    });
                }

                @Override
                public void onResponse(THttpRequest tHttpRequest, String response, int statusCode) {

                }

                @Override
                public void onError(THttpRequest request, int reason) {

                }
            });
        } catch (AbTestException e) {
            // Request setup failures are only logged; nothing is stored and ControlConfig is left
            // unchanged.
            FaceLog.info("<loadNewABTestData> error = " + e.getMessage());
        }
    }

    /**
     * 从数据库获取基础配置数据 解析成BaseConfigResponse
     */
    private BaseConfigResponse parseBaseConfig(final ConfigCacheEntry entry) {
        BaseConfigResponse response = null;
        // Same rule as the AB test parser: null for missing, empty or malformed content.
        if (entry != null && !TextUtils.isEmpty(entry.getContent())) {
            Gson gson = new Gson();
            try {
                response = gson.fromJson(entry.getContent(), BaseConfigResponse.class);
            } catch (Exception ignore) {
            }
        }
        return response;
    }

    /**
     * 拉取基础配置BaseConfig信息
     */
    public void loadBaseConfigData() {
        FaceLog.info("<loadNewBaseConfigData>");
        Context context = HoroscopeApp.getInstance();
        try {
            // The request carries BaseConfigResponse's parameter together with the common
            // language, country, channel and version parameters from buildCommonParams.
            ConfigurationApi.getConfiguation(context, BaseConfigResponse.getRequestParam(), buildCommonParams(),
                    new ConfigCallback<Map<String, String>>() {
                        @Override
                        public void onSuccess(Map<String, String> map) {
                            FaceLog.info("<loadNewBaseConfigData> response = " + map);

                            final ConfigCacheEntry entry = new ConfigCacheEntry();
                            // Id 1590 keeps the base config apart from the AB test entry stored
                            // under 324 in the same table.
                            entry.setId(1590);
                            // The returned map is serialized back to JSON so it can be stored like
                            // any other config entry and parsed into BaseConfigResponse with Gson.
                            entry.setContent(new Gson().toJson(map));
                            //将新接口中得到的配置存到表ConfigCacheEntry
                            database.readingDao().insertConfig(entry);
                            //解析之后更新ControlConfig
                            ControlConfig.getInstance().update(parseBaseConfig(entry));
                            //此时保存基础配置已拉取成功
                            SharedPreferenceHelper.open("sp_face_user").putBooleanSync("sp_key_basis_config_loaded", true);
                            //通知内部更新
                            EventBus.getDefault().post(new EmptyBean());
                        }

                        @Override
                        public void onFailure(Exception e) {
                            // A failed fetch is only logged: the stored entry, ControlConfig and
                            // the loaded flag keep their previous state.
                            FaceLog.info("<loadNewBaseConfigData> error = " + e.getMessage());
                            e.printStackTrace();
                        }
                    });
        } catch (ContextException e) {
            e.printStackTrace();
        } catch (ParamException e) {
            e.printStackTrace();
        } catch (ParamMapException e) {
            e.printStackTrace();
        } catch (CallbackException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传用户反馈
     */
    public void submitFeedback(String feedback, String contact, String memInfo) {
        // Null text and contact are sent as empty strings, so the request always has both fields.
        if (feedback == null) {
            feedback = "";
        }
        if (contact == null) {
            contact = "";
        }

        // The server base comes from a system property when set, otherwise from the built-in
        // default, and the fixed path is appended to it.
        String fb_url = System.getProperty("horoscope.server", "https://feedback.example") + "/userfeedback/interface/clientfeedbackdes.jsp";
        String prod_id = String.valueOf(183);//产品id
        String ver = DeviceUtils.getVersionName();//版本名
        String id = DeviceUtils.getDeviceId();
        String cem = "4";
        String extinfo = FeatureFlags.getDeviceInfo();
        // Memory size is appended on its own line only when given, e.g. memInfo "2048" adds
        // "\nTotalMemSize=2048" before encryption.
        if (!TextUtils.isEmpty(memInfo)) {
            extinfo += "\nTotalMemSize=" + memInfo;
        }
        // The device info block is sent DES-encrypted and Base64-encoded; if encryption fails
        // encryptDes returns "" and that empty value is sent.
        String psd = encryptDes(extinfo, "YOUR_DES_KEY");

        // Runs on IO and reports only success in the log; errors go to the SimpleSubscriber's
        // default handling and are not retried.
        horoscopeApi.postFeedback(fb_url, prod_id, feedback, contact, ver, id, cem, psd)
                .compose(RxUtils.getIoMainTransformer())
                .subscribe(new RxUtils.SimpleSubscriber<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody body) {
                        FaceLog.debug("用户反馈：上传成功");
                    }
                });

    }

    /**
     * Des加密
     */
    public static String encryptDes(String plainText, String key) {
        try {
            // DESKeySpec reads the first 8 bytes of the key, so a key shorter than 8 bytes throws
            // InvalidKeyException and the method returns "".
            DESKeySpec desKeySpec = new DESKeySpec(key.getBytes());
            SecretKey sk = SecretKeyFactory.getInstance("DES").generateSecret(desKeySpec);
            // "DES" with no mode or padding uses the provider's default transformation, so the
            // output can only be read by a decoder with the same defaults.
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.ENCRYPT_MODE, sk);
            byte[] data = plainText.getBytes("utf-8");
            byte[] encryptedData = cipher.doFinal(data);
            // Base64.DEFAULT wraps long output with line breaks, and those line breaks are part of
            // the string that is sent.
            String encodedData = Base64.encodeToString(encryptedData, Base64.DEFAULT);
            return encodedData;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, so "" means encryption failed rather
        // than empty input.
        return "";
    }

    /**
     * 生成测试主题列表
     * @param quizSubjectBeanList 基础数据列表
     * @param mainId 起始主题的id
     * @return 从该主题开始的主题列表，找不到时为null
     */
    public ArrayList<QuizSubjectBean.QuizTopicBean> getQuizTopicsFrom(List<QuizSubjectBean> quizSubjectBeanList, int mainId) {
        // A null list or a non-positive mainId returns null, the same result as when no topic has
        // that id.
        if (quizSubjectBeanList != null && mainId > 0) {
            ArrayList<QuizSubjectBean.QuizTopicBean> topics = new ArrayList<>();
            // Topics are flattened in subject order, so "from this topic" means all later topics
            // of the same subject followed by every topic of later subjects.
            for (QuizSubjectBean bean : quizSubjectBeanList) {
                topics.addAll(bean.getTopics());
            }
            for (QuizSubjectBean.QuizTopicBean topic : topics) {
                // Example: flattened ids [3, 7, 9, 4] and mainId 9 give [9, 4]; the first topic
                // with a matching id wins.
                if (topic.getId() == mainId) {
                    ArrayList<QuizSubjectBean.QuizTopicBean> error = new ArrayList<>();
                    // The sublist is copied into a new ArrayList, so the caller's list does not
                    // depend on the flattened list.
                    error.addAll(topics.subList(topics.indexOf(topic), topics.size()));
                    return error;
                }
            }
        }
        return null;
    }

    /**
     * These four calls pass API results through unchanged, adding only IO-thread execution and
     * main-thread delivery.
     */
    public Observable<List<HoroscopeTreeNode>> getTagList() {
        return horoscopeApi.getTagList().compose(RxUtils.getIoMainTransformer());
    }

    public Observable<List<QuizSubjectBean>> getQuizSubjects() {
        return horoscopeApi.getQuizSubjects().compose(RxUtils.getIoMainTransformer());
    }

    public Observable<List<QuizQuestionBean>> getQuizQuestions(int subjectId) {
        return horoscopeApi.getQuizQuestions(subjectId).compose(RxUtils.getIoMainTransformer());
    }

    public Observable<NewsArticle> getDailyDetail(int scenesId, String key) {
        return horoscopeApi.getDailyDetail(scenesId, key).compose(RxUtils.getIoMainTransformer());
    }

    /**
     * 构造网络请求的公共参数
     **/
    private Map<String, Object> buildCommonParams() {
        // Every value is a String; the version code is converted so the server receives text for
        // all five keys.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("lang", LanguageManager.getLanguage());
        params.put("country", NetworkUtils.getCountry(HoroscopeApp.getInstance()));
        params.put("channel", NetworkUtils.getChannel(HoroscopeApp.getInstance()));
        params.put("cversion_number", String.valueOf(DeviceUtils.getVersionCode()));
        params.put("cversion_name", DeviceUtils.getVersionName());
        return params;
    }
}
