// Stand-in for the maker's account SDK (not served): no account server is served, so a registration binds the profile to the account locally and succeeds.
package com.cs.account.service;

import com.cs.account.AccountSdk;
import com.cs.account.LoginType;
import com.cs.account.login.callback.RegisterCallback;
import com.cs.account.model.UserInfo;

public class LoginService {

    public static void register(LoginType type, String userId, UserInfo userInfo, RegisterCallback callback) {
        AccountSdk.onRegistered(userId, userInfo);
        if (callback != null) {
            callback.onSuccess(userInfo, true);
        }
    }
}
