/*
 * Holds the single user profile in memory, loading it as JSON from "sp_face_user" when the
 * singleton is first used and writing it back on every save. syncProfile sends the current profile
 * to HoroscopeApi.updateUser. A server error body with code "2" clears the stored profile and
 * posts a ProfileClearedEvent.
 */
package com.zenritec.horoscope.engine.stats;

import com.google.gson.Gson;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.api2.HoroscopeApi;
import com.zenritec.horoscope.entity.ad.ProfileClearedEvent;
import com.zenritec.horoscope.entity.model.Payload;
import com.zenritec.horoscope.entity.model.UserProfile;
import com.zenritec.horoscope.utils.RxUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

public class UserProfileManager {
    private UserProfile profile;

    private UserProfileManager() {
        Gson gson = new Gson();
        // A missing key makes Gson return null here, so getProfile returns null until saveProfile
        // is called.
        profile = gson.fromJson(SharedPreferenceHelper.open("sp_face_user")
                .getString("key_profile"), UserProfile.class
        );
        //同步头像文件
        if (profile != null) {
            // An avatar value that does not start with "http" is handed to FileUploader, once each
            // time this singleton is created.
            if (!profile.getAvatarUrl().startsWith("http")) {
                FileUploader.getInstance().uploadFile(profile.getAvatarUrl());
            }
        }
    }

    private static class SingletonHolder {
        private static final UserProfileManager instance = new UserProfileManager();
    }

    public static UserProfileManager getInstance() {
        return SingletonHolder.instance;
    }

    public UserProfile getProfile() {
        return profile;
    }

    /**
     * Saving null writes Gson's "null" text, which loads back as no profile. With sync false
     * nothing goes to the server, which is how the error handler below clears the profile without
     * starting another sync.
     */
    public void saveProfile(UserProfile profile, boolean sync) {
        this.profile = profile;
        Gson gson = new Gson();
        String text = gson.toJson(profile);
        // The preference write is asynchronous, but the field above is set first, so getProfile
        // returns the new value at once.
        SharedPreferenceHelper.open("sp_face_user").putStringAsync("key_profile", text);

        if (sync) {
            syncProfile();
        }
    }

    public void syncProfile() {
        HoroscopeApi.getInstance().updateUser(profile)
                .compose(RxUtils.<ResponseBody>getIoMainTransformer())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Only HTTP errors are inspected: the error body is parsed as a Payload,
                        // and code "2" clears the profile. IOException and IllegalStateException
                        // raised while reading are printed and otherwise ignored.
                        if (e instanceof HttpException) {
                            try {
                                String error = ((HttpException) e).response().errorBody().string();
                                Payload body = new Gson().fromJson(error, Payload.class);
                                if (body != null && body.code != null && body.code.equals("2")) {
                                    UserProfileManager.getInstance().saveProfile(null,false);
                                    EventBus.getDefault().post(new ProfileClearedEvent());
                                }
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            } catch (IllegalStateException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        handleResponse(responseBody);
                    }

                    public void handleResponse(ResponseBody body) {

                    }
                });
    }


}
