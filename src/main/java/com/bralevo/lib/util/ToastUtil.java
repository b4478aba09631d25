/*
 * Shows a message as a short toast through the application context held in GlobalData.
 */
package com.bralevo.lib.util;

import android.widget.Toast;

import com.bralevo.data.GlobalData;

public class ToastUtil {
    public static void show(String msg) {
        Toast.makeText(GlobalData.context, msg, Toast.LENGTH_SHORT).show();
    }
}
