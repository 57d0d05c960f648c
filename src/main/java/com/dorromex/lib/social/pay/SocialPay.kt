/*
 * Holds a global pay result callback and lazily creates one shared provider each for WeChat Pay
 * and Alipay, taking WeChatPayOrderEntity and String orders respectively.
 */
package com.dorromex.lib.social.pay

import com.dorromex.lib.social.api.PayProvider
import com.dorromex.lib.social.api.ResultCallback
import com.dorromex.lib.social.entity.WeChatPayOrderEntity

/**
 * 第三方支付
 */
object SocialPay {
    /**
     * 结果回调
     */
    var callback: ResultCallback? = null

    /**
     * 微信支付
     */
    val weChat: PayProvider<WeChatPayOrderEntity> by lazy {
        WeChatPayProvider()
    }

    /**
     * 支付宝支付
     */
    val alipay: PayProvider<String> by lazy {
        AlipayPay()
    }
}
