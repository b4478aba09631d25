package com.bralevo.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.base.BaseActivity
import com.bralevo.R
import com.brivotra.fragment.MineRootFragment
import com.ralvitec.fragment.RalviTecRootFragment
import com.shop.fragment.ShoppingMallRootFragment
import com.utils.ImageSelectorUtil

/**
 * The signed-in home: a bottom bar of three tabs, shop, exchange zone and my page.
 */
class MainActivity : BaseActivity() {

    val mineFragment = MineRootFragment()

    private val tabs by lazy {
        listOf<Pair<TextView, Fragment>>(
            findViewById<TextView>(R.id.tab_shop) to ShoppingMallRootFragment(),
            findViewById<TextView>(R.id.tab_exchange) to RalviTecRootFragment.newInstance("hide"),
            findViewById<TextView>(R.id.tab_mine) to mineFragment
        )
    }

    override fun getLayoutResource(): Int = R.layout.activity_main

    override fun initView() {
    }

    override fun setListener() {
        for ((tab, fragment) in tabs) {
            tab.setOnClickListener { showTab(tab, fragment) }
        }
    }

    override fun initData() {
        showTab(tabs[0].first, tabs[0].second)
    }

    /** Each tab's page is added once; a tap shows it and hides the others, so each keeps its state. */
    private fun showTab(selected: View, fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        for ((tab, page) in tabs) {
            tab.isSelected = tab == selected
            if (page != fragment && page.isAdded) transaction.hide(page)
        }
        if (fragment.isAdded) transaction.show(fragment) else transaction.add(R.id.frameLayout, fragment)
        transaction.commitNow()
    }

    /** A picked or taken avatar photo goes to my page's upload. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = ImageSelectorUtil.getPath(this, requestCode, resultCode, data)
        if (path != null) {
            mineFragment.requestUploadFile(path)
        }
    }
}
