/*
 * Wraps the Facebook SDK to sign a user in, read their profile and hand it to the app's own
 * registration service. init sets up the SDK and the shared callbackManager once. login either
 * reuses a still-valid cached access token or opens the Facebook login flow, and both paths end in
 * loginWithToken, which fetches the profile through a Graph "me" request and turns it into a
 * UserInfo. Registration runs login first and, on success, passes that UserInfo and the app's user
 * id to LoginService. Every result arrives asynchronously through callbacks rather than as a
 * return value.
 */
package com.cs.account.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.base.net.Logger;
import com.cs.account.LoginType;
import com.cs.account.model.UserInfo;
import com.cs.account.service.LoginService;
import com.cs.account.login.callback.LoginCallback;
import com.cs.account.login.callback.ProfileCallback;
import com.cs.account.login.callback.RegisterCallback;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class FacebookLogin {
    /**
     * Guards init so repeated calls neither reinitialize the SDK nor replace callbackManager.
     */
    private static boolean initialized = false;
    /**
     * Created by init and used by login's registerCallback, so init must run before login; the
     * Facebook SDK delivers login results through this manager, so the host activity has to pass
     * its activity results to it.
     */
    public static CallbackManager callbackManager;

    public static void init(Context context) {
        if (initialized) {
            return;
        }

        FacebookSdk.sdkInitialize(context);
        callbackManager = CallbackManager.Factory.create();
        Logger.log("facebook", "facebook init success");

        initialized = true;
    }

    /**
     * facebook登录
     * @param activity 发起登录的页面
     * @param permissions 读取权限列表
     * @param callback 登录结果回调
     */
    public static void login(Activity activity, List<String> permissions, final LoginCallback callback) {
        // 检查是否已经登录过，登录过的话不需要弹出登录页面
        AccessToken token = AccessToken.getCurrentAccessToken();
        // A non-expired cached token skips the login dialog and goes straight to the profile
        // fetch; otherwise a new token is requested through the login flow below.
        if(token != null && !token.isExpired()) {
            loginWithToken(token, callback);
        } else {
            // 登录 Facebook
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {//成功
                            loginWithToken(loginResult.getAccessToken(), callback);
                        }

                        @Override
                        public void onCancel() {//取消
                            Logger.log("facebook", "facebook onCancel");
                            if (callback != null) {
                                // Cancellation and SDK errors both report code -100, so callers
                                // can tell them apart only by the message: "Cancel" versus the
                                // exception text.
                                callback.onFailure(-100, "Cancel");
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {//失败
                            Logger.log("facebook", "facebook onError :" + error.toString());
                            if (callback != null) {
                                callback.onFailure(-100, error.toString());
                            }
                        }
                    });

            // Opens the Facebook login flow; the outcome arrives later in the callback registered
            // above, not as a return value.
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        }
    }

    /**
     * facebook注册
     * @param activity 发起登录的页面
     * @param userId 业务层的用户 id
     * @param permissions 读取权限列表
     * @param callback 注册结果回调
     */
    public static void registerWithPermissions(final Activity activity, final String userId, List<String> permissions, final RegisterCallback callback) {
        login(activity, permissions, new LoginCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Logger.log("facebook", "fbRegister  onSuccess ");
                // Only a successful login reaches server registration; login failures go straight
                // to callback with their original code and message.
                submitRegistration(userInfo, userId, callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Logger.log("facebook", "fbRegister  onFailure = " + errorMsg);
                if(callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        });
    }

    public static void register(final Activity activity, final String userId, final RegisterCallback callback) {
        // Default permissions are the basic profile plus birthday, which fetchProfile reads.
        registerWithPermissions(activity, userId, Arrays.asList("public_profile", "user_birthday"), callback);
    }

    /**
     * 提交注册信息到服务器
     * @param userInfo facebook获取到的用户信息
     * @param userId  业务层的用户 id
     * @param callback 注册结果回调
     */
    public static void submitRegistration(final UserInfo userInfo, final String userId, final RegisterCallback callback) {
        // Hands off to the app's login service; the registration result reaches callback from
        // there, not from this class.
        LoginService.register(LoginType.FACEBOOK, userId, userInfo, callback);
    }

    /**
     * Facebook请求用户信息（使用传入的 accessToken）
     */
    public static void fetchProfile(final AccessToken accessToken, final ProfileCallback callback) {
        Bundle params = new Bundle();
        // Limits the Graph response to these six fields; fields that are not granted or not set
        // are absent from obj.
        params.putString("fields", "id,name,birthday,gender,locale,email");
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject obj, GraphResponse response) {
                        FacebookRequestError err = response.getError();
                        if (err == null) {
                            UserInfo userInfo = new UserInfo();
                            // optString yields an empty string for a missing key, so a user who
                            // declined email gets an empty email rather than null.
                            String userId = obj.optString("id");
                            String name = obj.optString("name");
                            String birthday = obj.optString("birthday");
                            String gender = obj.optString("gender");
                            String locale = obj.optString("locale");
                            String email = obj.optString("email");

                            String avatar = String.format("http://graph.facebook.com/%s/picture", userId);

                            userInfo.setId(userId);
                            userInfo.setName(name);
                            userInfo.setBirthday(birthday);
                            userInfo.setGender(gender);
                            userInfo.setAvatar(avatar);
                            userInfo.setLocale(locale);
                            userInfo.setEmail(email);

                            callback.onSuccess(userInfo);
                        } else {
                            // Graph errors pass through with Facebook's own code and message,
                            // unlike the fixed -100 that login uses.
                            callback.onFailure(err.getErrorCode(), err.getErrorMessage());
                        }
                    }
                });
        request.setParameters(params);
        // Returns at once; onCompleted runs when the response arrives. callback is used there
        // without a null check, so callers must pass one.
        request.executeAsync();
    }

    /**
     * 使用 accessToken 登录
     * @param accessToken 已获取的 accessToken
     * @param callback 登录结果回调
     */
    private static void loginWithToken(AccessToken accessToken, final LoginCallback callback) {
        // Logs granted and declined permissions, which explains profile fields such as birthday
        // coming back empty.
        Logger.log("facebook", "facebook Permissions：" + accessToken.getPermissions());
        Logger.log("facebook", "facebook DeclinedPermissions：" + accessToken.getDeclinedPermissions());

        // Wraps callback so a null LoginCallback is tolerated, since fetchProfile calls its own
        // callback unchecked.
        fetchProfile(accessToken, new ProfileCallback() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                if (callback != null) {
                    callback.onSuccess(userInfo);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        });
    }
}
