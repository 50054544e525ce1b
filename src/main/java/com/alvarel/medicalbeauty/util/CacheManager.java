package com.alvarel.medicalbeauty.util;

import android.text.TextUtils;

import com.alvarel.medicalbeauty.bean.UserInfo;
import com.alvarel.medicalbeauty.constant.Constants;

/**
 * The signed-in state, kept in SharedPreferences through SPUtils so it outlives the process.
 * Written in Java so Kotlin callers can use both getToken()/isLogin() and .token/.isLogin, and
 * reach the one instance as CacheManager.instance or CacheManager.getInstance().
 */
public class CacheManager {

    public static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }

    /** "" when signed out, never null: it goes into the request's token header. */
    public String getToken() {
        return SPUtils.INSTANCE.getString(Constants.SP.TOKEN);
    }

    /** Signing out sets "". */
    public void setToken(String token) {
        SPUtils.INSTANCE.putValue(Constants.SP.TOKEN, token);
    }

    /** Signed in while a token is kept. */
    public boolean isLogin() {
        return !TextUtils.isEmpty(getToken());
    }

    /** The last user info fetched; an empty UserInfo before any. It stays after sign-out. */
    public UserInfo getUserInfo() {
        String json = SPUtils.INSTANCE.getString(Constants.SP.USER_INFO);
        UserInfo userInfo = TextUtils.isEmpty(json) ? null : JsonUtils.Companion.getInstance(json, UserInfo.class);
        return userInfo == null ? new UserInfo() : userInfo;
    }

    /** Also keeps the user's phone, which the sign-in screens show again. */
    public void setUserInfo(UserInfo userInfo) {
        SPUtils.INSTANCE.putValue(Constants.SP.USER_INFO, JsonUtils.Companion.getJsonStr(userInfo));
        if (userInfo.getPhone() != null) {
            SPUtils.INSTANCE.putValue(Constants.SP.PHONE, userInfo.getPhone());
        }
    }

    public String getPhone() {
        return SPUtils.INSTANCE.getString(Constants.SP.PHONE);
    }

    /** The push device token; "" until the push service has registered. */
    public String getDeviceToken() {
        return SPUtils.INSTANCE.getString(Constants.SP.DEVICE_TOKEN);
    }

    public void setDeviceToken(String deviceToken) {
        SPUtils.INSTANCE.putValue(Constants.SP.DEVICE_TOKEN, deviceToken);
    }
}
