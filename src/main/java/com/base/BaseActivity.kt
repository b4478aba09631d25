/*
 * Base for screens that build themselves through four abstract hooks, each called once from
 * onCreate. It also has helpers for the title-bar colour and for hosting a single root fragment.
 */
package com.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.bralevo.R
import com.utils.StatusBarUtil

/**
 * Sets the layout, then runs initView, setListener and initData in that order.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutResource(): Int

    abstract fun initView()

    abstract fun setListener()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResource())
        initView()
        setListener()
        initData()
    }

    fun mBaseActivity(): BaseActivity = this

    fun setTitleLayoutColor(activity: AppCompatActivity, color: Int) {
        // When the layout has no title_layout, the view colour is skipped, but the status bar is
        // still coloured.
        activity.findViewById<View>(R.id.title_layout)?.setBackgroundColor(color)
        StatusBarUtil.setColor(activity, color, 0)
    }

    fun loadRootFragment(containerId: Int, fragment: Fragment) {
        // replace drops whatever fragment the container held; commit is asynchronous, so the
        // fragment is not attached yet when this returns.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commit()
    }
}
