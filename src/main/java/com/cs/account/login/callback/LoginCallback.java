/*
 * Receives the asynchronous outcome of a Facebook login: a profile or an error.
 */
package com.cs.account.login.callback;

import com.cs.account.model.UserInfo;

public interface LoginCallback {
    void onSuccess(UserInfo userInfo);
    void onFailure(int errorCode, String errorMsg);
}
