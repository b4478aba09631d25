/*
 * Converts dp to pixels with the system density, rounding to the nearest pixel: 10 dp at density
 * 2.75 gives 28.
 */
package com.utils

import android.content.res.Resources

object DensityHelper {
    fun dp2px(dp: Float) = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
