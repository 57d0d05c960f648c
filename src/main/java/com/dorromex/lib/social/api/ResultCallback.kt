package com.dorromex.lib.social.api

/**
 * 第三方支付回调接口
 */
interface ResultCallback {
    /**
     * 支付成功
     */
    fun onSuccess()

    /**
     * 支付失败
     */
    fun onFailure()
}
