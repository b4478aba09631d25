/*
 * Runs an Alipay payment off the main thread and posts the outcome back to the activity. Only
 * resultStatus 9000 counts as success; any other status reports failure, followed by memo when one
 * is present.
 */
package com.brivotra.activity

import com.alipay.sdk.app.PayTask
import com.brivotra.bean.GoToPayBean

internal class PayRunnable(private val listener: VoucherCenterRequestGoToPayListener<*>, private val data: GoToPayBean) : Runnable {

    override fun run() {
        val result = PayTask(listener.activity).payV2(data.pay_data, true)
        val msg = if ("9000" == result["resultStatus"]) "支付成功" else "支付失败 " + (result["memo"] ?: "")
        listener.activity.runOnUiThread { listener.activity.showPayResult(msg) }
    }
}
