/*
 * Stores the Application as the static context in both appContext and GlobalData.context when the
 * process starts, before any activity is created.
 */
package com.bralevo.lib;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.bralevo.data.GlobalData;

public class BaseApplication extends Application {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        GlobalData.context = this;
    }
}
