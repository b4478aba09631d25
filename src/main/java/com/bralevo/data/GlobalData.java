/*
 * Process-wide access to the application context set by BaseApplication, with factories for the
 * screen size and a device identifier. Each getter builds a new ScreenData or DeviceData that
 * reads its values at construction, so context must be set before either is called.
 */
package com.bralevo.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bralevo.lib.util.AppInfoUtil;

import java.util.UUID;

public class GlobalData {
    /**
     * Assigned the Application in BaseApplication.onCreate; null before that.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    private static final GlobalData instance = new GlobalData();

    public static GlobalData getInstance() {
        return instance;
    }

    public AppInfoUtil getAppInfoUtil() {
        return AppInfoUtil.getInstance();
    }

    public ScreenData getScreenData() {
        return new ScreenData();
    }

    public DeviceData getDeviceData() {
        return new DeviceData();
    }

    public static class ScreenData {
        public final int screenWidth;
        public final int screenHeight;

        /**
         * Values are read once here and do not follow later changes such as rotation.
         */
        ScreenData() {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }

    /** uniqueSign is the ANDROID_ID, or else a UUID saved on first use. */
    public static class DeviceData {
        public final String uniqueSign;

        DeviceData() {
            String sign = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // isEmpty covers both a null and an empty ANDROID_ID.
            if (TextUtils.isEmpty(sign)) {
                SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
                sign = preferences.getString("uuid", null);
                if (sign == null) {
                    sign = UUID.randomUUID().toString();
                    // apply writes in the background, but later reads of the same preferences
                    // already see the value, so later DeviceData objects get the same UUID.
                    preferences.edit().putString("uuid", sign).apply();
                }
            }
            uniqueSign = sign;
        }
    }
}
