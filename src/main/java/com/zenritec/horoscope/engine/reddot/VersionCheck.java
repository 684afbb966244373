/*
 * Tracks whether a newer app version is available and drives an update dot from stored flags in
 * sp_face_user. The server is queried at most once every 8 hours, and each result goes to a
 * FaceUpdateVersionVM taken from the activity: 0 means a new version, 1 means none, 2 means an
 * error. checkVersion first records whether the installed version code changed since the last
 * call, and hasNewVersionToShow combines that with the server's answer.
 */
package com.zenritec.horoscope.engine.reddot;

import android.arch.lifecycle.ViewModelProviders;
import android.support.v7.app.AppCompatActivity;

import com.base.http.RequestCallback;
import com.base.http.exception.NetworkException;
import com.base.http.exception.ParamsException;
import com.base.http.exception.ParseException;
import com.base.http.exception.ServerException;
import com.base.services.version.CacheUtils;
import com.base.services.version.Version;
import com.base.services.version.VersionApi;
import com.zenritec.horoscope.HoroscopeApp;
import com.zenritec.horoscope.db.SharedPreferenceHelper;
import com.zenritec.horoscope.engine.viewmodel.FaceUpdateVersionVM;
import com.zenritec.horoscope.utils.DeviceUtils;
import com.zenritec.horoscope.utils.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class VersionCheck {

    private VersionCheck() {

    }

    public static VersionCheck getInstance() {
        return VersionCheckHolder.instance;
    }

    public void recordCheckTime() {
        SharedPreferenceHelper.open("sp_face_user").putLongAsync("key_check_version_time", System.currentTimeMillis());
    }

    public boolean isCheckDue() {
        long checkTime = SharedPreferenceHelper.open("sp_face_user").getLong("key_check_version_time");

        // 1000 * 3600 * 8 is 28,800,000 ms, which still fits in an int. For example, a check 9
        // hours ago is due and one 7 hours ago is not; a stored -1 is always due.
        boolean shouldShowDot = (System.currentTimeMillis() - checkTime) > 1000 * 3600 * 8 || checkTime == -1;
        return shouldShowDot;
    }

    /**
     * The version code state must be saved before the request, so that hasNewVersionToShow sees
     * this launch's change state even if no request is made.
     */
    public void checkVersion(AppCompatActivity activity) {
        saveVersionCodeState();
        if (isCheckDue()) {
            requestVersion(activity);
        }
    }

    public boolean hasNewVersionToShow() {
        Boolean isNewVersion = SharedPreferenceHelper.open("sp_face_user").getBoolean("key_has_new_version");
        Boolean hasSave = SharedPreferenceHelper.open("sp_face_user").getBoolean("key_has_save_new_vc");

        //如果有新版本，并且vc没有更新，则显示红点
        if (isNewVersion && !hasSave) {
            return true;
        }

        return false;
    }

    private void saveVersionCodeState() {
        String currentVersionCode = DeviceUtils.getVersionCodeString();
        String savedVersionCode = SharedPreferenceHelper.open("sp_face_user").getString("key_new_version_code");

        // For example, after an update from 63 to 64 the stored "63" differs from "64". "64" is
        // saved and the flag set true. On the next call the codes match and the flag goes back to
        // false.
        if (savedVersionCode != null && currentVersionCode.equals(savedVersionCode)) {
            SharedPreferenceHelper.open("sp_face_user").putBooleanAsync("key_has_save_new_vc", false);

        } else {
            SharedPreferenceHelper.open("sp_face_user").putStringAsync("key_new_version_code", currentVersionCode);
            SharedPreferenceHelper.open("sp_face_user").putBooleanAsync("key_has_save_new_vc", true);
        }
    }

    //请求版本接口
    public void requestVersion(final AppCompatActivity activity) {
        // The check time is recorded before the request is sent, so a failed or thrown request
        // still blocks another attempt for 8 hours.
        recordCheckTime();//更新检查时间

        CacheUtils.openCache(false);

        Map<String, Object> map = new HashMap<>();
        map.put("channel", NetworkUtils.getChannel(HoroscopeApp.getInstance()));

        // The view model is tied to the activity passed in, and the callback later posts results
        // to it.
        final FaceUpdateVersionVM viewModel = ViewModelProviders.of(activity).get(FaceUpdateVersionVM.class);

        //开始请求网络
        try {
            VersionApi.getVersion(HoroscopeApp.getInstance(), map, new RequestCallback<Version>() {

                @Override
                public void onSuccess(Version version) {
                    SharedPreferenceHelper.open("sp_face_user").putBooleanAsync("key_has_new_version", version.isHaveNewVersion());

                    // The URL and update log are written only when a newer version exists; when
                    // there is none, the previously stored values stay as they were.
                    if (version.isHaveNewVersion()) {
                        SharedPreferenceHelper.open("sp_face_user").putStringAsync("key_new_version_url", version.getUrl());
                        SharedPreferenceHelper.open("sp_face_user").putStringAsync("key_new_version_text", version.getUpdateLog());
                        //有新版本
                        viewModel.setVersion(0);
                    } else {
                        //没有新版本
                        viewModel.setVersion(1);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // A failed request clears the new-version flag, which hides the dot until a
                    // later successful check.
                    SharedPreferenceHelper.open("sp_face_user").putBooleanAsync("key_has_new_version", false);
                    viewModel.setVersion(2);
                }
            });
        } catch (ParamsException e) {
            e.printStackTrace();
            viewModel.setVersion(2);
        } catch (NetworkException e) {
            e.printStackTrace();
            viewModel.setVersion(2);
        } catch (ServerException e) {
            e.printStackTrace();
            viewModel.setVersion(2);
        } catch (ParseException e) {
            e.printStackTrace();
            viewModel.setVersion(2);
        }
    }

    private static final class VersionCheckHolder {
        private static final VersionCheck instance = new VersionCheck();
    }

}
