/*
 * Reads the app's host, identifiers and keys from string resources, and its installed version
 * code, all through the application context kept in GlobalData. The single shared instance holds
 * no state, so each getter looks its value up again when called, and GlobalData.context must be
 * set before any of them runs.
 */
package com.bralevo.lib.util;

import android.content.pm.PackageManager;

import com.bralevo.R;
import com.bralevo.data.GlobalData;

/**
 * The app's settings from its string resources, and its installed version.
 */
public class AppInfoUtil {
    private static final AppInfoUtil instance = new AppInfoUtil();

    public static AppInfoUtil getInstance() {
        return instance;
    }

    public String getHostUrl() { return GlobalData.context.getString(R.string.host_url); }

    public String getAppId() { return GlobalData.context.getString(R.string.diy4); }

    public String getAppKey() { return GlobalData.context.getString(R.string.diy5); }

    public String getPackageId() { return GlobalData.context.getString(R.string.package_id); }

    public String getMain_manager_key() { return GlobalData.context.getString(R.string.main_manager_key); }

    public int getVersionCode() {
        try {
            return GlobalData.context.getPackageManager().getPackageInfo(GlobalData.context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package manager cannot find this package, the version code is reported as 0.
            return 0;
        }
    }
}
