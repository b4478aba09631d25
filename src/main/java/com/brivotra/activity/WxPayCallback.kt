/*
 * Turns a WeChat pay result code into a message: 0 means success, -2 means cancelled, and anything
 * else is a failure with errStr added. A recharge screen shows the message on its page as well;
 * any other activity gets only a toast.
 */
package com.brivotra.activity

import android.app.Activity
import com.bralevo.lib.util.ToastUtil
import com.ntsshop.yunshangtong.wxapi.WXEntryActivity

class WxPayCallback : WXEntryActivity.WxPayListener {

    override fun onPayResult(activity: Activity, errCode: Int, errStr: String?) {
        val msg = when (errCode) {
            0 -> "支付成功"
            -2 -> "支付已取消"
            else -> "支付失败 " + (errStr ?: "")
        }
        if (activity is VoucherCenterActivity) activity.showPayResult(msg) else ToastUtil.show(msg)
    }
}
