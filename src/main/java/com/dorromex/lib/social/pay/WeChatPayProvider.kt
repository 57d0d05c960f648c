/*
 * Sends a WeChat Pay request built from an order the server has already prepared. Each field of
 * WeChatPayOrderEntity is copied unchanged into the SDK's PayReq, which then goes out through the
 * shared WeChat API.
 */
package com.dorromex.lib.social.pay

import android.app.Activity
import com.dorromex.lib.social.SocialUtil
import com.dorromex.lib.social.api.PayProvider
import com.dorromex.lib.social.api.ResultCallback
import com.dorromex.lib.social.entity.WeChatPayOrderEntity
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * 微信支付
 */
class WeChatPayProvider : PayProvider<WeChatPayOrderEntity> {
    override fun pay(activity: Activity, data: WeChatPayOrderEntity, callback: ResultCallback) {
        // Without WeChat nothing is sent; the result of a sent request arrives in WeChatHandlerActivity.
        if (!SocialUtil.checkWxInstalled()) return

        // This is stored before sending so the later result can reach this caller. A second pay
        // call replaces it.
        SocialPay.callback = callback

        val req = PayReq()
        req.appId = data.appId
        req.partnerId = data.partnerId
        req.prepayId = data.prepayId
        req.packageValue = data.packageValue
        req.nonceStr = data.nonceStr
        req.timeStamp = data.timeStamp
        req.sign = data.sign
        // sendReq only hands the request over; the outcome is not returned by this call.
        SocialUtil.wxApi.sendReq(req)
    }
}
