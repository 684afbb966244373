// Stand-in for the maker's account SDK (not served): keeps the visitor account id and the signed-in profile; sign-in runs through the app's FacebookLogin, registration through the local LoginService.
package com.cs.account;

import android.app.Activity;
import android.content.Context;

import com.cs.account.callback.login.VisitorLoginCallback;
import com.cs.account.login.FacebookLogin;
import com.cs.account.login.callback.RegisterCallback;
import com.cs.account.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AccountSdk {
    /**
     * The failure code when sign-in is attempted without network.
     */
    public static final int ERROR_NO_NETWORK = -1;
    private static final List<LoginListener> listeners = new ArrayList<>();
    private static boolean initialized;
    private static boolean networkAvailable;
    private static boolean autoLoginEnabled;
    private static String accountId;
    private static UserInfo userInfo;

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setNetworkAvailable(boolean available) {
        networkAvailable = available;
    }

    public static void setAutoLoginEnabled(boolean enabled) {
        autoLoginEnabled = enabled;
    }

    /**
     * Signs in as the visitor userId; without network it fails and the previous account stays.
     */
    public static void visitorLogin(String userId, VisitorLoginCallback callback) {
        if (!networkAvailable) {
            callback.onFailure(ERROR_NO_NETWORK, "network unavailable");
            return;
        }
        accountId = userId;
        callback.onSuccess();
        notifyListeners();
    }

    /**
     * The listener is told the current account id at once if there is one, and again on each
     * sign-in.
     */
    public static void addLoginListener(LoginListener listener) {
        listeners.add(listener);
        if (accountId != null) {
            listener.onSuccess(accountId);
        }
    }

    public static void login(Activity activity, RegisterCallback callback) {
        if (!networkAvailable) {
            callback.onFailure(ERROR_NO_NETWORK, "network unavailable");
            return;
        }
        FacebookLogin.init(activity.getApplicationContext());
        FacebookLogin.register(activity, accountId, callback);
    }

    public static void onRegistered(String userId, UserInfo info) {
        if (userId != null) {
            accountId = userId;
        }
        userInfo = info;
        notifyListeners();
    }

    private static void notifyListeners() {
        for (LoginListener listener : new ArrayList<>(listeners)) {
            listener.onSuccess(accountId);
        }
    }
}
