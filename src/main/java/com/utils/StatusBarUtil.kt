package com.utils

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

/**
 * Paints the status bar with color darkened toward black by alpha, using keep = 1 − alpha/255:
 * alpha 51 turns red 200 into 160, and alpha 255 gives black. The flags must change for
 * statusBarColor to take effect.
 */
object StatusBarUtil {
    @JvmStatic
    fun setColor(activity: Activity, color: Int, alpha: Int) {
        val keep = 1 - alpha / 255f
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.rgb(
            (Color.red(color) * keep + 0.5f).toInt(),
            (Color.green(color) * keep + 0.5f).toInt(),
            (Color.blue(color) * keep + 0.5f).toInt()
        )
    }
}
