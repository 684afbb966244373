// Stand-in for the maker's account SDK (not served): the result of a visitor sign-in.
package com.cs.account.callback.login;

public interface VisitorLoginCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
