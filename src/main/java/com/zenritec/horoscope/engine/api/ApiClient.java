/*
 * Turns method calls on an annotated interface into HTTP requests, each exposed as an RxJava
 * Observable. createService returns a dynamic proxy, and each call builds a request from the
 * method's GET or POST, Query and Body annotations plus a set of common parameters.
 * createObservable enqueues that request through RequestDispatcher only when the Observable is
 * subscribed. Pending calls are kept in a map keyed by their callback, and a main-looper Handler
 * posts a 15-second timeout for each one that cancels the call and reports an error. A 200
 * response is emitted as the class named by the method's ResultType annotation, and any other code
 * as a FaceApiException.
 */
package com.zenritec.horoscope.engine.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.base.net.Logger;
import com.base.net.RequestCallback;
import com.base.net.RequestDispatcher;
import com.base.net.RequestFactory;
import com.base.net.call.HttpCall;
import com.base.net.device.UserIdProvider;
import com.base.net.request.HttpRequest;
import com.base.net.response.FaceHttpResponse;
import com.base.net.util.Base64Util;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.adtest.AdTestManager;
import com.zenritec.horoscope.engine.stats.LanguageManager;
import com.zenritec.horoscope.entity.model.horoscope.face.FaceApiException;
import com.zenritec.horoscope.utils.NetworkUtils;
import com.zenritec.horoscope.utils.FaceLog;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.SocketTimeoutException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.Subscriber;

public class ApiClient {

    /**
     * Maps each in-flight callback to its HttpCall, so the timeout handler can cancel the call and
     * onError can tell whether it is still pending; enqueueCall adds entries and removeCallback
     * removes them.
     */
    private volatile Map<RequestCallback, HttpCall> pendingCalls = new ConcurrentHashMap<>();
    /**
     * Runs on the main looper; each message carries its callback as obj and what = -1, which lets
     * removeCallback drop just that call's timeout once it finishes.
     */
    private Handler timeoutHandler;

    private ApiClient() {
        // Cancels a request that is still pending when its timeout message arrives
        timeoutHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The callback was attached as obj by obtainMessage in enqueueCall.
                RequestCallback callback = (RequestCallback) msg.obj;
                RequestDispatcher.getInstance().getCallQueue().cancel(pendingCalls.get(callback));
                // The entry is still in pendingCalls at this point, so the callback's onError
                // passes its check, delivers this timeout to the subscriber and then removes the
                // entry.
                callback.onError(new SocketTimeoutException("face api request timeout : 15000"));
                return false;
            }
        });

        // Network library logging follows whether the app build is debuggable.
        Logger.setDebug(NetworkUtils.isDebuggable(HoroscopeApp.getInstance()));
    }

    /**
     * Holder-class singleton: the JVM creates the instance, thread-safely, the first time
     * ApiClientHolder is accessed.
     */
    public static ApiClient getInstance() {
        return ApiClientHolder.instance;
    }


    private static final class ApiClientHolder {
        private static final ApiClient instance = new ApiClient();
    }

    // Each interface method call is turned into a request built from its annotations
    protected <T> T createService(final Class<T> clazz) {
        ClassLoader classLoader = clazz.getClassLoader();
        Class<?>[] interfaces = new Class<?>[]{clazz};

        return (T) Proxy.newProxyInstance(classLoader, interfaces, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // Order matters: buildRequest picks GET or POST and adds the common params first,
                // then the path and the per-call params are added to that same builder.
                final HttpRequest.Builder builder = buildRequest(method);
                applyPathAnnotations(builder, method);
                applyParameterAnnotations(builder, method, args);
                HttpRequest request = builder.build();
                // No request is sent here; each subscription to the returned Observable sends its
                // own request.
                return createObservable(request, getResultType(method));
            }
        });
    }


    /**
     * Sets only the relative path from the GET or POST value; the base URL is already on the
     * builder from buildRequest.
     */
    private void applyPathAnnotations(HttpRequest.Builder builder, Method method) {
        for (Annotation annotation : method.getDeclaredAnnotations()) {
            if (annotation instanceof GET) {
                builder.path(((GET) annotation).value());
            } else if (annotation instanceof POST) {
                builder.path(((POST) annotation).value());
            }
        }
    }

    /**
     * Walks parameters by index so annotations[i] pairs with args[i]. Query values are converted
     * with String.valueOf, so an int 5 is sent as "5" and a null argument as the text "null"; a
     * Body argument becomes the request body.
     */
    private void applyParameterAnnotations(HttpRequest.Builder builder, Method method, Object[] args) {
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Annotation[] parameterAnnotations = annotations[i];
            for (Annotation annotation : parameterAnnotations) {
                if (annotation instanceof Query) {
                    builder.addParam(((Query) annotation).value(), String.valueOf(args[i]));
                } else if (annotation instanceof Body) {
                    builder.body(String.valueOf(args[i]));
                }
            }
        }
    }

    /**
     * Returns the class from ResultType, or null when the method has none; onComplete uses it to
     * choose between the raw response and a Gson-parsed object.
     */
    private Class<?> getResultType(Method method) {
        for (Annotation annotation : method.getDeclaredAnnotations()) {
            if (annotation instanceof ResultType) {
                return ((ResultType) annotation).resultType();
            }
        }
        return null;
    }

    /**
     * Each subscription creates a new callback and enqueues a new call, so subscribing twice sends
     * the request twice.
     */
    private <T> Observable<T> createObservable(final HttpRequest request, final Class<T> responseClass) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(final Subscriber<? super T> subscriber) {
                enqueueCall(request, new RequestCallback() {
                    @Override
                    public void onComplete(FaceHttpResponse response) {
                        // Only HTTP 200 is success. Any other code is parsed as a FaceApiException
                        // carrying that code and sent to onError.
                        if (response.getCode() == 200) {
                            // A result type of FaceHttpResponse passes the raw response through
                            // unchanged; any other class is parsed from the body with Gson.
                            T result = responseClass == FaceHttpResponse.class ?
                                    (T) response :
                                    new Gson().fromJson(response.getBody(), responseClass);
                            FaceLog.info(response.getBody());
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                        } else {
                            // A body that fails to parse, or parses to null (for example an empty
                            // body), falls back to an exception built from an empty JSON object,
                            // so onError still receives a FaceApiException carrying the HTTP code.
                            FaceApiException result = null;
                            try {
                                result = new Gson().fromJson(response.getBody(), FaceApiException.class);
                            } catch (JsonParseException e) {
                                FaceLog.info(response.getBody());
                            }
                            if (result == null) {
                                result = new Gson().fromJson("{}", FaceApiException.class);
                            }
                            result.setErrorCode(response.getCode());

                            subscriber.onError(result);
                        }
                        // Clears both the map entry and this call's pending timeout message.
                        removeCallback(this);
                    }

                    @Override
                    public void onError(Exception e) {
                        // Locks on the callback so a timeout and a network error for the same call
                        // cannot both pass the check: whichever comes first removes the entry, and
                        // the second one returns early.
                        synchronized (this) {
                            if (pendingCalls.get(this) == null) {
                                return;
                            }
                            subscriber.onError(e);
                            removeCallback(this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Synchronized on the client, as enqueueCall is. Matching on both what = -1 and this callback
     * as obj removes only this call's timeout.
     */
    private synchronized void removeCallback(RequestCallback callback) {
        pendingCalls.remove(callback);
        timeoutHandler.removeMessages(-1, callback);
    }

    /**
     * Registers the call and schedules its timeout; because the message is matched by its callback
     * object, each call has its own 15000 ms deadline.
     */
    private synchronized void enqueueCall(HttpRequest request, RequestCallback callback) {
        HttpCall call = new HttpCall(request, callback);
        RequestDispatcher.getInstance().enqueue(call);
        pendingCalls.put(callback, call);
        timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(-1, callback), 15000L);
    }

    /**
     * If a method has both annotations, the last one read wins; with neither, the request defaults
     * to POST, and every POST also gets a JSON content-type header.
     */
    private HttpRequest.Builder buildRequest(Method method) {
        boolean isGet = false;
        for (Annotation annotation : method.getDeclaredAnnotations()) {
            if (annotation instanceof GET) {
                isGet = true;
            } else if (annotation instanceof POST) {
                isGet = false;
            }
        }

        HttpRequest.Builder builder = isGet ? RequestFactory.newGet() : RequestFactory.newPost().addHeader("content-type", "application/json");
        // Every request carries the same common params: an authorization value added through the
        // overload that takes true, the encoded device info, the current time in milliseconds, and
        // an API key.
        return builder.baseUrl(getBaseUrl())
                .addParam(true, "Authorization", "YOUR_AUTHORIZATION_TOKEN")
                .addParam("device", encodeDeviceInfo(HoroscopeApp.getInstance()))
                .addParam("timestamp", String.valueOf(System.currentTimeMillis()))
                .addParam("api_key", "YOUR_API_KEY");

    }

    /**
     * Precedence: a horoscope.server system property wins; otherwise, when ad-test debug mode is
     * on and the key_use_local_scan_api preference is true, the alternate URL is used; every other
     * case uses the default host.
     */
    private String getBaseUrl() {
        return System.getProperty("horoscope.server") != null ? System.getProperty("horoscope.server")
                : AdTestManager.getInstance().isDebugEnabled() ? (SharedPreferenceHelper.open("sp_face_user").getBooleanWithDefault("key_use_local_scan_api", false) ? getAlternateBaseUrl()
                : "https://api.service.example") : "https://api.service.example";
    }

    /**
     * Decodes the stored Base64 string into the alternate base URL.
     */
    private String getAlternateBaseUrl() {
        String b64 = "aHR0cDovL2dvdmlzaW9uLWRldi4zZy5uZXQuY24=";
        return new String(Base64.decode(b64, Base64.NO_WRAP));
    }

    /**
     * Returns the device JSON encoded as UTF-8 bytes and then Base64, or null if building the JSON
     * failed or the charset was rejected; the result is sent as the device param.
     */
    private static String encodeDeviceInfo(Context context) {
        String deviceInfo = null;
        try {
            JSONObject jsonObject = buildDeviceInfo(context);
            if (jsonObject != null) {
                deviceInfo = Base64Util.encode(jsonObject.toString().getBytes("utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            Logger.log("DeviceBase64", e.toString());
        }
        return deviceInfo;
    }

    /**
     * Builds the device description sent with each request; a JSONException on any put discards
     * the whole object and returns null.
     */
    private static JSONObject buildDeviceInfo(Context context) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("dtype", "1");
            jsonObject.put("did", UserIdProvider.getUserId(context));//user id
            jsonObject.put("country", getCountry(context)); // 当前国家
            jsonObject.put("channel", NetworkUtils.getChannel(HoroscopeApp.getInstance()));// 渠道号
            jsonObject.put("app_version_number", UserIdProvider.getAppVersion(context)); // app版本号
            jsonObject.put("system_version_name", UserIdProvider.getSystemVersion());//  操作系统版本
            jsonObject.put("lang", LanguageManager.getSupportedLanguage());
            jsonObject.put("sdk_version_number", 1);
            jsonObject.put("sdk_type", "2");
            // These four fields are always sent as empty strings.
            jsonObject.put("phoneMode", "");
            jsonObject.put("netType","");
            jsonObject.put("countryFromGeo","");
            jsonObject.put("countryFromSim","");

            jsonObject.put("package_name", HoroscopeApp.getInstance().getPackageName());
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject;
    }


    /**
     * Falls back to the US locale's country code, so a null or empty value from the provider
     * becomes "US".
     */
    private static String getCountry(Context context) {
        String country = UserIdProvider.getCountry(context);
        if (TextUtils.isEmpty(country)) {
            country = Locale.US.getCountry();
        }
        return country;
    }
}
