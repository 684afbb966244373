/*
 * Receives a registration outcome: the profile with a login flag, or an error.
 */
package com.cs.account.login.callback;

import com.cs.account.model.UserInfo;

public interface RegisterCallback {
    void onSuccess(final UserInfo userInfo, boolean loginOK);
    void onFailure(int errorCode, String errorMsg);
}
