/*
 * Turns a color resource id into its color value through ContextCompat.
 */
package com.utils

import android.content.Context
import androidx.core.content.ContextCompat

object ColorHelper {
    fun getColor(context: Context, resId: Int) = ContextCompat.getColor(context, resId)
}
