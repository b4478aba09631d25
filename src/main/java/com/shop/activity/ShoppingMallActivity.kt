/*
 * Hosts the shopping mall screen. BaseActivity's hooks publish this instance in the companion and
 * load ShoppingMallRootFragment into frameLayout of the shared activity_common layout.
 */
package com.shop.activity

import com.base.BaseActivity
import com.bralevo.R
import com.shop.fragment.ShoppingMallRootFragment

class ShoppingMallActivity : BaseActivity() {

    companion object {
        /**
         * Reading this before initView has run throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: ShoppingMallActivity
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, ShoppingMallRootFragment())
    }

    override fun setListener() {

    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common

    }

}
