/*
 * Runs Alipay's payV2 on a background thread, parses the returned map into PayResult and reports
 * the outcome on the UI thread; an exception in the background block is logged and reported as
 * onFailure.
 */
package com.dorromex.lib.social.pay

import android.app.Activity
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.dorromex.lib.social.api.PayProvider
import com.dorromex.lib.social.api.ResultCallback
import com.dorromex.lib.social.entity.PayResult
import com.dorromex.lib.util.LogUtil
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * 支付宝支付
 */
class AlipayPay : PayProvider<String> {
    override fun pay(activity: Activity, data: String, callback: ResultCallback) {
        doAsync({ throwable ->
            LogUtil.logThrowable(throwable)
            callback.onFailure()
        }, {
            val result = PayTask(activity).payV2(data, true)
            val payResult = PayResult(result)
            uiThread {
                // Only a resultStatus of exactly "9000" counts as success; any other value, or the
                // empty default when the key is absent, goes to onFailure.
                if (TextUtils.equals(payResult.resultStatus, "9000")) {
                    callback.onSuccess()
                } else {
                    callback.onFailure()
                }
            }
        })
    }
}
