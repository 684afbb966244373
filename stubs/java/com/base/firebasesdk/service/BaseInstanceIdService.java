// Stand-in for the maker's Firebase wrapper (not served): passes a token refresh on with the current token.
package com.base.firebasesdk.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public abstract class BaseInstanceIdService extends FirebaseInstanceIdService {

    public abstract void onTokenRefreshed(String token);

    @Override
    public void onTokenRefresh() {
        onTokenRefreshed(FirebaseInstanceId.getInstance().getToken());
    }
}
