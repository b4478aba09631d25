/*
 * Reports whether the device has an active network that is connected; when the connectivity
 * service reports no active network at all, the answer is false.
 */
package com.bralevo.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bralevo.data.GlobalData;

public class NetworkInfoUtil {
    public static boolean isAvailable() {
        ConnectivityManager manager = (ConnectivityManager) GlobalData.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
