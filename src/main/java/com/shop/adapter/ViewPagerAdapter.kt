/*
 * Pages through a fixed list of ready-made views, adding each one to the pager and removing it
 * again, matched by identity. A null list gives a count of 0, so no page is requested and the !!
 * is never reached.
 */
package com.shop.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class ViewPagerAdapter(private val views: List<View>?) : PagerAdapter() {

    override fun getCount() = views?.size ?: 0

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = views!![position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
