/*
 * Hosts RalviTecRootFragment alone in activity_common.
 */
package com.bralevo.activity

import com.base.BaseActivity
import com.bralevo.R
import com.ralvitec.fragment.RalviTecRootFragment

class RalviTecActivity : BaseActivity() {

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // The showBack extra is passed through; when it is absent the fragment gets "hide", as
        // MainActivity's tab does.
        loadRootFragment(R.id.frameLayout, RalviTecRootFragment.newInstance(intent.getStringExtra("showBack") ?: "hide"))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }
}
