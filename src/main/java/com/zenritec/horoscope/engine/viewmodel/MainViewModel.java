/*
 * Backs the main screen with the user's profile, zodiac sign and a login-state code. The sign
 * comes from switching the stored horoscope config to a sign LiveData. The profile is loaded from
 * UserProfileManager at construction. Login runs as a chain: account login, then an access-token
 * listener, then a profile request. The profile request's JSON result, or a profile built from
 * account data when none comes back, is saved and posted to userLiveData. loginStateLiveData
 * carries 1 after setLoggedOut and 2 when a rate-dialog interaction is pending.
 */
package com.zenritec.horoscope.engine.viewmodel;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Transformations;
import android.arch.lifecycle.ViewModel;
import android.widget.Toast;

import com.cs.account.AccessTokenListener;
import com.cs.account.login.callback.RegisterCallback;
import com.cs.account.model.UserInfo;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.engine.api2.HoroscopeApi;
import com.zenritec.horoscope.engine.stats.AccountManager;
import com.zenritec.horoscope.engine.stats.RateDialogHelper;
import com.zenritec.horoscope.engine.stats.UserProfileManager;
import com.zenritec.horoscope.entity.model.ItemBean;
import com.zenritec.horoscope.entity.model.UserProfile;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.entity.model.horoscope.dbconverter.HoroscopeKeyConfig;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.utils.RxUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscriber;

public class MainViewModel extends ViewModel {

    private MutableLiveData<List<ItemBean>> itemsLiveData;
    private MutableLiveData<Boolean> loadingLiveData;
    private MutableLiveData<UserProfile> userLiveData;
    private LiveData<ZodiacSign> horoscopeLiveData;
    private MutableLiveData<Integer> loginStateLiveData;

    public MainViewModel() {
        loginStateLiveData = new MutableLiveData<>();
        itemsLiveData = new MutableLiveData<>();
        loadingLiveData = new MutableLiveData<>();
        userLiveData = new MutableLiveData<>();
        horoscopeLiveData = Transformations.switchMap(HoroscopeRepository.getInstance().getUserHoroscopeLive(),
                new android.arch.core.util.Function<HoroscopeKeyConfig, LiveData<ZodiacSign>>() {
                    @Override
                    public LiveData<ZodiacSign> apply(HoroscopeKeyConfig config) {
                        // Returning null detaches the previous sign source, so horoscopeLiveData
                        // keeps its last value instead of emitting null when the config is gone.
                        return config == null
                                ? null
                                : HoroscopeRepository.getInstance().getSignLive(config.getId());
                    }
                });
        // Because this runs in the constructor, userLiveData already holds the stored profile
        // before any observer attaches; later calls reload it.
        loadConfig();
    }

    public void loadConfig() {
        userLiveData.setValue(UserProfileManager.getInstance().getProfile());
    }

    public LiveData<ZodiacSign> getHoroscopeLiveData() {
        return horoscopeLiveData;
    }

    public MutableLiveData<Integer> getLoginStateLiveData() {
        return loginStateLiveData;
    }

    public void refreshLoginState() {
        String nextDialogInteraction = RateDialogHelper.getNextDialogInteraction();
        // Only a non-empty interaction sets state 2; an empty one leaves the previous state
        // unchanged.
        if (!"".equals(nextDialogInteraction)) {
            loginStateLiveData.setValue(2);
        }
    }

    public void setLoggedOut() {
        loginStateLiveData.setValue(1);
    }

    public void login(final Activity activity) {
        AccountManager.getInstance().login(activity, new RegisterCallback() {
            @Override
            public void onSuccess(final UserInfo userInfo, boolean newUser) {
                FaceLog.info("AccountManager onSuccess " + userInfo);
                // The account id is written asynchronously, alongside the token step that follows.
                SharedPreferenceHelper.open("sp_face_user").putStringAsync("key_account_id", userInfo.getUserId());
                fetchAccessToken(userInfo);
            }

            @Override
            public void onFailure(int code, String msg) {
                FaceLog.info("AccountManager onFailure " + msg);
                Toast.makeText(activity, "Network disconnected. Please check network.", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void fetchAccessToken(final UserInfo userInfo) {

        // The listener is registered only after a successful login. onError is empty, so a token
        // failure ends the chain and no profile is fetched.
        AccountManager.getInstance().addLoginListener(new AccessTokenListener() {
            @Override
            public void onAccessToken(String accessToken) {
                FaceLog.info("getAccessToken " + accessToken);
                // The token is stored as the visitor id before fetchUserProfile runs, so the
                // profile request comes after it.
                AccountManager.getInstance().setVisitorId(accessToken);
                fetchUserProfile(userInfo);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
    }


    private void fetchUserProfile(final UserInfo userInfo) {
        HoroscopeApi.getInstance().getUser()
                .compose(RxUtils.<ResponseBody>getIoMainTransformer())
                .subscribe(new Subscriber<ResponseBody>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged, and userLiveData keeps the profile
                        // loaded in the constructor.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ResponseBody o) {
                        handleResponse(o);
                    }

                    public void handleResponse(ResponseBody responseBody) {
                        UserProfile profile = null;
                        try {
                            // Gson returns null for an empty body, and a read failure also leaves
                            // profile null; both lead to the fallback below.
                            profile = new com.google.gson.Gson().fromJson(responseBody.string(), UserProfile.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (profile == null) {
                            // The fallback copies nickname, avatar, gender and birthday from the
                            // account, with slashes in the birthday turned into dashes, so "a/b/c"
                            // becomes "a-b-c". It is saved with true, whereas a server profile is
                            // saved with false.
                            profile = new UserProfile();
                            profile.setNickname(userInfo.getNickname());
                            profile.setAvatarUrl(userInfo.getAvatarUrl());
                            profile.setGender(userInfo.getGender());
                            String birthdayStr = userInfo.getBirthday().replaceAll("/", "-");
                            profile.setBirthday(birthdayStr);
                            UserProfileManager.getInstance().saveProfile(profile, true);
                        } else {
                            // normalize runs before saving, so the stored and the posted profile
                            // are the same adjusted object.
                            profile.normalize();
                            UserProfileManager.getInstance().saveProfile(profile, false);
                        }
                        // Both branches leave profile non-null, so a successful request always
                        // posts a profile.
                        userLiveData.setValue(profile);
                    }
                });
    }
}
