/*
 * A ListView that measures its height from all of its rows.
 */
package com.bralevo.activity.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

class MyListView(context: Context, attrs: AttributeSet?) : ListView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
