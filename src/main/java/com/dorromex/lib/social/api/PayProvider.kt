package com.dorromex.lib.social.api

import android.app.Activity

/**
 * 第三方支付接口
 */
interface PayProvider<T> {
    /**
     * 支付
     */
    fun pay(activity: Activity, data: T, callback: ResultCallback)
}
