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
            // A zero errcode is taken to mean data holds a GoToPayBean; any other payload makes
            // this cast throw.
            val data = result.data as GoToPayBean
            // Type "1" pays through WeChat; any other type runs its payment on a background thread
            if ("1" == activity.getType) {
                // pay_data is a JSON string whose fields are copied one-to-one into the WeChat pay
                // entity.
                val data1: WechatPayData = Gson().fromJson(data.pay_data, WechatPayData::class.java)
                val entity = WXEntryActivity.WxPayEntity()
                entity.appId = data1.appid
                entity.nonceStr = data1.noncestr
                entity.packageValue = data1.packages
                entity.partnerId = data1.partnerid
                entity.prepayId = data1.prepayid
                entity.sign = data1.sign
                entity.timeStamp = data1.timestamp
                WXEntryActivity.wxPay(activity.mBaseActivity(), entity, WxPayCallback())
            } else {
                Thread(PayRunnable(this, data)).start()
            }
        } else {
            // A nonzero errcode only shows the server message and starts no payment.
            ToastUtil.show(result.errmsg)
        }
    }
}
