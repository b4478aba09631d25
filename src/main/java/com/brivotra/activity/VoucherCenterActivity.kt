/*
 * Recharge screen. The pay button posts the account, password, entered amount and chosen payment
 * type to need5/gotopay, and hands the answer to VoucherCenterRequestGoToPayListener.
 * showPayResult is where the Alipay runnable and the WeChat callback report back.
 */
package com.brivotra.activity

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.util.ToastUtil
import com.brivotra.bean.GoToPayBean
import com.utils.ColorHelper

class VoucherCenterActivity : BaseActivity() {

    // "1" 微信, "2" 支付宝
    val getType: String
        get() = if (findViewById<RadioButton>(R.id.ali_pay).isChecked) "2" else "1"

    override fun initView() {
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.main_color))
        findViewById<TextView>(R.id.center_text).text = "充值中心"
    }

    override fun setListener() {
        findViewById<View>(R.id.back_layout).setOnClickListener { finish() }
        findViewById<View>(R.id.pay_button).setOnClickListener {
            val map = HashMap<String, String>()
            map["username"] = UserDataCache.getSingle().account
            map["password"] = UserDataCache.getSingle().password
            // The amount is sent as typed, only trimmed, so an empty field sends an empty string.
            map["money"] = findViewById<EditText>(R.id.money_edit).text.toString().trim()
            map["type"] = getType
            HttpRequest.getSingle().post("need5/gotopay", map, GoToPayBean::class.java, VoucherCenterRequestGoToPayListener<Any>(this))
        }
    }

    override fun initData() {
    }

    fun showPayResult(msg: String) {
        ToastUtil.show(msg)
        findViewById<TextView>(R.id.pay_result).text = msg
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_voucher_center
    }
}
