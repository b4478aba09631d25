/*
 * wxPay sends a payment request to the WeChat app and keeps the caller and its listener in the
 * companion. WeChat then opens this activity, which hands the intent to the SDK, and onResp
 * delivers the pay result to the stored listener once and finishes. appId and pending are shared
 * statically between that call and the later activity instance, so only one payment can wait at a
 * time, and a new wxPay replaces the previous one.
 */
package com.ntsshop.yunshangtong.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Starts WeChat payments and receives WeChat's answers.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    class WxPayEntity {
        var appId: String? = null
        var nonceStr: String? = null
        var packageValue: String? = null
        var partnerId: String? = null
        var prepayId: String? = null
        var sign: String? = null
        var timeStamp: String? = null
    }

    interface WxPayListener {
        fun onPayResult(activity: Activity, errCode: Int, errStr: String?)
    }

    companion object {
        private var appId: String? = null
        private var pending: Pair<Activity, WxPayListener>? = null

        fun wxPay(activity: Activity, entity: WxPayEntity, callback: WxPayListener) {
            val api = WXAPIFactory.createWXAPI(activity, entity.appId)
            api.registerApp(entity.appId)
            // Without the app installed, the listener hears ERR_UNSUPPORT at once and nothing is
            // kept pending.
            if (!api.isWXAppInstalled) {
                callback.onPayResult(activity, BaseResp.ErrCode.ERR_UNSUPPORT, "未安装微信")
                return
            }
            appId = entity.appId
            // Stored before sending and cleared again if sendReq fails, so a failed send is
            // reported only through the direct call below.
            pending = Pair(activity, callback)
            val req = PayReq()
            req.appId = entity.appId
            req.partnerId = entity.partnerId
            req.prepayId = entity.prepayId
            req.nonceStr = entity.nonceStr
            req.timeStamp = entity.timeStamp
            req.packageValue = entity.packageValue
            req.sign = entity.sign
            if (!api.sendReq(req)) {
                pending = null
                callback.onPayResult(activity, BaseResp.ErrCode.ERR_COMM, "无法打开微信")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        // Intents the SDK does not recognise close the screen straight away.
        if (!WXAPIFactory.createWXAPI(this, appId).handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            pending?.let { it.second.onPayResult(it.first, resp.errCode, resp.errStr) }
            // Clearing it means a repeated response cannot notify the listener twice.
            pending = null
        }
        finish()
    }
}
