/*
 * Shows the user's sharing hub: a title bar, a shared balance fetched from the server, and buttons
 * that open the withdrawal, share list, voucher, revenue, help and share-action screens. initView
 * and setListener only wire up views and navigation, while initData sets the title and starts the
 * balance request. The balance label stays unset until the request's callback fills it.
 */
package com.brivotra.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.activity.WithdrawalActivity
import com.bralevo.data.bean.FxData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.AppInfoUtil
import com.utils.ColorHelper
import com.webview.activity.WebViewActivity

class UserShareActivity : BaseActivity() {

    /**
     * Makes the back button visible and tints the title bar with the app's main color.
     */
    override fun initView() {
        (findViewById(R.id.back_layout) as LinearLayout).visibility = View.VISIBLE
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.main_color))
    }

    override fun setListener() {
        (findViewById(R.id.back_layout) as LinearLayout).setOnClickListener {
            finish()
        }
        (findViewById(R.id.withdrawal_btn) as TextView).setOnClickListener {
            startActivity(Intent(mBaseActivity(), WithdrawalActivity::class.java))
        }
        (findViewById(R.id.my_share) as LinearLayout).setOnClickListener {
            startActivity(Intent(mBaseActivity(), MyShareActivity::class.java))
        }
        (findViewById(R.id.voucher_center) as LinearLayout).setOnClickListener {
            startActivity(Intent(mBaseActivity(), VoucherCenterActivity::class.java))
        }

        (findViewById(R.id.revenue_statistics) as LinearLayout).setOnClickListener {
            startActivity(Intent(mBaseActivity(), RevenueStatisticsActivity::class.java))
        }

        (findViewById(R.id.help_note) as LinearLayout).setOnClickListener {
            // Opens a web page with an empty title, so the page's address is the only content
            // passed.
            intent = Intent(mBaseActivity(), WebViewActivity::class.java)
            intent.putExtra("title", "")
            // The help URL is the configured host, then the fixed help path, then the app id as a
            // query parameter.
            intent.putExtra("url", AppInfoUtil.getInstance().hostUrl + "/share/help?appid=" + AppInfoUtil.getInstance().appId)
            startActivity(intent)
        }

        (findViewById(R.id.to_share) as LinearLayout).setOnClickListener {
            startActivity(Intent(mBaseActivity(), ToShareActivity::class.java))
        }
    }

    override fun initData() {
        (findViewById(R.id.center_text) as TextView).text = "用户分享"
        requestData()
    }

    /**
     * Sends the cached account and password as form fields and shows the returned shared balance.
     */
    private fun requestData() {
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        // FxData is passed as the result type, which is why the success branch can cast
        // result.data to FxData.
        HttpRequest.getSingle().post("/share/init", map, FxData::class.java,
                object : HttpCallBackListener<Any> {
                    override fun onBack(result: HttpResult<Any>) {
                        // Only errcode 0 updates the screen. Any other code is ignored, leaving
                        // the balance label unchanged. For example, a share_balance of 12.5 is
                        // shown as "￥12.5".
                        when (result.errcode) {
                            0 -> {
                                val bean = result.data as FxData
                                (findViewById(R.id.user_balance) as TextView).text = "￥" + bean.share_balance
                            }
                        }
                    }

                }
        )
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_user_share
    }
}
