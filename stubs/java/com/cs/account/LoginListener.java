// Stand-in for the maker's account SDK (not served): told the signed-in account's id, or why there is none.
package com.cs.account;

public interface LoginListener {
    void onSuccess(String accountId);

    void onFailure(int code, String message);
}
