/*
 * Handles the reply to a voucher-center payment request. On success it reads the returned payment
 * bean and either starts a WeChat payment from the activity or hands the bean to a payment
 * runnable on a new thread. On failure it shows the server's error message.
 */
package com.brivotra.activity

import com.google.gson.Gson
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.ToastUtil
import com.brivotra.bean.GoToPayBean
import com.brivotra.bean.WechatPayData
import com.ntsshop.yunshangtong.wxapi.WXEntryActivity

internal class VoucherCenterRequestGoToPayListener<T>(val activity: VoucherCenterActivity) : HttpCallBackListener<Any> {

    override fun onBack(result: HttpResult<Any>) {
        if (result.errcode == 0) {
            // The cast assumes a successful reply always carries a GoToPayBean; any other data
            // type throws ClassCastException.
            val data = result.data as GoToPayBean
            // Type "1" pays through WeChat; any other type runs its payment on a background thread
            if ("1" == activity.getType) {
                // The pay_data JSON string is parsed, then its fields are copied one by one into
                // the WeChat payment entity.
                val wechatPayData: WechatPayData = Gson().fromJson(data.pay_data, WechatPayData::class.java)
                val entity = WXEntryActivity.WxPayEntity()
                entity.appId = wechatPayData.appid
                entity.nonceStr = wechatPayData.noncestr
                entity.packageValue = wechatPayData.packages
                entity.partnerId = wechatPayData.partnerid
                entity.prepayId = wechatPayData.prepayid
                entity.sign = wechatPayData.sign
                entity.timeStamp = wechatPayData.timestamp
                // WxPayCallback receives the payment result.
                WXEntryActivity.wxPay(activity.mBaseActivity(), entity, WxPayCallback())
            } else {
                Thread(PayRunnable(this, data)).start()
            }
        } else {
            // Any nonzero errcode ends here, and no payment starts.
            ToastUtil.show(result.errmsg)
        }
    }
}
