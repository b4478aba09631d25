/*
 * Thin wrappers that build and show a Toast at once, differing only in short or long display
 * duration.
 */
package com.bralavik.utils

import android.content.Context
import android.widget.Toast

object ToastHelper {

    fun shortToast(mContext: Context?, mToast: CharSequence?) {
        Toast.makeText(mContext, mToast, Toast.LENGTH_SHORT).show()
    }

    fun longToast(mContext: Context?, mToast: CharSequence?) {
        Toast.makeText(mContext, mToast, Toast.LENGTH_LONG).show()
    }

}
