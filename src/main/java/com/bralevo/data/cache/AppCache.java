/*
 * Holds app-wide cached values in the app_cache preferences through one shared instance.
 */
package com.bralevo.data.cache;

import android.content.Context;

import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.VersionInfo;

public class AppCache {
    private static final AppCache single = new AppCache();

    public static AppCache getSingle() {
        return single;
    }

    /** Keeps the text of the latest version reply. */
    public void setVersionInfo(String text, VersionInfo info) {
        // Only the raw text is stored, under versionInfo, replacing any earlier reply.
        GlobalData.context.getSharedPreferences("app_cache", Context.MODE_PRIVATE).edit().putString("versionInfo", text).apply();
    }
}
