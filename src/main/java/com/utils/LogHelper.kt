/*
 * Writes an info-level line to the Android log under tag.
 */
package com.utils

import android.util.Log

object LogHelper {
    fun i(tag: String, msg: String) = Log.i(tag, msg)
}
