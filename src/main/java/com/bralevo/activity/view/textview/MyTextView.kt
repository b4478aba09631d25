/*
 * A single-line TextView whose text scrolls from right to left in a loop. startScroll posts a
 * runnable that moves the scroll offset 2 px every 16 ms and reposts itself. screenWidth from init
 * stands in for the view width while the view is not laid out yet.
 */
package com.bralevo.activity.view.textview

import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.TextView

class MyTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    private var screenWidth = 0
    private var offset = 0

    private val step = object : Runnable {
        override fun run() {
            val viewWidth = if (width > 0) width else screenWidth
            offset += 2
            // Once the text has scrolled fully out, the offset jumps back to minus the view width
            // so the text re-enters from the right; e.g. width 300 and text 500 run from -300 to
            // 501, about 400 steps.
            if (offset > paint.measureText(text.toString())) offset = -viewWidth
            scrollTo(offset, 0)
            postDelayed(this, 16)
        }
    }

    fun init(windowManager: WindowManager) {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        screenWidth = metrics.widthPixels
        setSingleLine()
        setHorizontallyScrolling(true)
    }

    fun startScroll() {
        // Removing the pending step first keeps repeated calls from running two loops at once.
        removeCallbacks(step)
        offset = -(if (width > 0) width else screenWidth)
        post(step)
    }
}
