// Stand-in for the maker's account SDK (not served): a LoginListener named for the account's access token.
package com.cs.account;

public interface AccessTokenListener extends LoginListener {
    void onAccessToken(String accessToken);

    void onError(int errorCode, String message);

    @Override
    default void onSuccess(String accountId) {
        onAccessToken(accountId);
    }

    @Override
    default void onFailure(int code, String message) {
        onError(code, message);
    }
}
