/*
 * Every getter and setter goes straight to the user_data SharedPreferences of GlobalData.context,
 * so the class keeps no state of its own and needs that context set first. Unset strings read as
 * empty. The user and business infos are stored as JSON text via HttpRequest.gson. refreshData
 * fetches the user info again from apisc/userinfo.
 */
package com.bralevo.data.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.bean.UserInfo;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in account, the store agent's account and the user info, kept in SharedPreferences.
 */
public class UserDataCache {
    private static final UserDataCache single = new UserDataCache();

    public static UserDataCache getSingle() {
        return single;
    }

    private SharedPreferences preferences() {
        return GlobalData.context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        // An unset key reads as an empty string, so before any sign-in the account and password
        // are sent as empty values.
        return preferences().getString(key, "");
    }

    private void put(String key, String value) {
        // apply writes asynchronously, but reads through preferences() see the new value at once.
        preferences().edit().putString(key, value).apply();
    }

    public String getAccount() { return get("account"); }

    public void setAccount(String account) { put("account", account); }

    public String getPassword() { return get("password"); }

    public void setPassword(String password) { put("password", password); }

    public String getMzAccount() { return get("mzAccount"); }

    public void setMzAccount(String mzAccount) { put("mzAccount", mzAccount); }

    public String getMzPassword() { return get("mzPassword"); }

    public void setMzPassword(String mzPassword) { put("mzPassword", mzPassword); }

    public UserInfo getUserInfo() {
        // With nothing stored, "{}" gives a UserInfo with default fields. Each call parses a new
        // object, so edits to it are not saved until setUserInfo.
        return HttpRequest.gson.fromJson(preferences().getString("userInfo", "{}"), UserInfo.class);
    }

    public void setUserInfo(UserInfo userInfo) {
        put("userInfo", HttpRequest.gson.toJson(userInfo));
    }

    public void setBusinessLoginInfo(BusinessLoginInfo businessLoginInfo) {
        put("businessLoginInfo", HttpRequest.gson.toJson(businessLoginInfo));
    }

    /** Re-reads the user info of the signed-in account from the server into the cache. */
    public void refreshData(Activity activity) {
        Map<String, String> params = new HashMap<>();
        params.put("username", getAccount());
        params.put("password", getPassword());
        HttpRequest.getSingle().post("apisc/userinfo", params, UserInfo.class, new HttpCallBackListener<UserInfo>() {
            @Override
            public void onBack(HttpResult<UserInfo> result) {
                // On failure the cached info is kept unchanged.
                if (result.errcode == 0) {
                    setUserInfo(result.data);
                }
            }
        });
    }

    public void clearAll() {
        // Clears every key of user_data, including the account, the password and the stored infos.
        preferences().edit().clear().apply();
    }
}
