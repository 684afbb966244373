// Stand-in for the maker's account SDK (not served): receives a fetched profile or the error of the fetch.
package com.cs.account.login.callback;

import com.cs.account.model.UserInfo;

public interface ProfileCallback {
    void onSuccess(UserInfo userInfo);

    void onFailure(int errorCode, String errorMsg);
}
