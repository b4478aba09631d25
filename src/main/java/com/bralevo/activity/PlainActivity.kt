/*
 * An open base for placeholder screens: each subclass fixes only the title. The screen shows the
 * shared title bar, a back button and the string extras of its Intent. SettingsTabActivity also
 * offers a dialog that posts a new area code to apisc/setwhere.
 */
package com.bralevo.activity

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.ToastUtil

/**
 * A screen with only the title bar and the extras it was opened with.
 */
open class PlainActivity(private val title: String) : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setMidTitle and addBackListener, which find their views in this layout.
        setContentView(R.layout.activity_plain)
        setMidTitle(title)
        addBackListener()
        val extras = intent.extras
        // Shows each extra's string value on its own line. A non-string extra reads as null and
        // shows as an empty line, and no extras at all leaves the text empty.
        findViewById<TextView>(R.id.extra_text).text = extras?.keySet()?.joinToString("\n") { extras.getString(it) ?: "" }
    }
}

class WithdrawalActivity : PlainActivity("提现")
class MyCouponActivity : PlainActivity("我的优惠券")
class ExchangeRecordActivity : PlainActivity("兑换记录")
class BusinessDynamicActivity : PlainActivity("商圈")
class BusinessHomePageActivity : PlainActivity("商家主页")
class LotteryActivity : PlainActivity("抽奖")
class ReceiveCouponActivity : PlainActivity("领取优惠券")
class VipActivity : PlainActivity("会员")

class BusinessListActivity : PlainActivity("商家列表") {
    companion object {
        const val KEY_TYPE = "type"
    }
}

class SettingsTabActivity : PlainActivity("设置") {
    companion object {
        fun showUpdateAreaCode(activity: Activity) {
            val editText = EditText(activity)
            // The negative button has no listener, so cancel only closes the dialog.
            AlertDialog.Builder(activity).setTitle("设置区域号码").setView(editText).setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ ->
                        val map = HashMap<String, String>()
                        map["username"] = UserDataCache.getSingle().account
                        map["password"] = UserDataCache.getSingle().password
                        map["area"] = editText.text.toString()
                        // String::class.java makes the data the raw text; only errmsg is shown, on
                        // success and failure alike.
                        HttpRequest.getSingle().post("apisc/setwhere", map, String::class.java, object : HttpCallBackListener<Any> {
                            override fun onBack(result: HttpResult<Any>) {
                                ToastUtil.show(result.errmsg)
                            }
                        })
                    }.show()
        }
    }
}
