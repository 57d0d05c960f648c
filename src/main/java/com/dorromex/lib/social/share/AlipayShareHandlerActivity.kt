/*
 * Receives Alipay's result intent, reports success or failure through SocialShare.callback, clears
 * that callback and closes.
 */
package com.dorromex.lib.social.share

import android.app.Activity
import android.os.Bundle
import com.alipay.share.sdk.openapi.BaseReq
import com.alipay.share.sdk.openapi.BaseResp
import com.alipay.share.sdk.openapi.IAPAPIEventHandler
import com.dorromex.lib.social.SocialUtil

open class AlipayShareHandlerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SocialUtil.alipayApi.handleIntent(intent, object : IAPAPIEventHandler {
            // Incoming requests are ignored; only responses are handled.
            override fun onReq(req: BaseReq) {}

            override fun onResp(resp: BaseResp) {
                // Any nonzero errCode counts as failure, and 0 counts as success.
                if (resp.errCode != 0) {
                    SocialShare.callback?.onFailure()
                } else {
                    SocialShare.callback?.onSuccess()
                }
                // Cleared after reporting, so a later response finds no stale callback.
                SocialShare.callback = null
                finish()
            }
        })
    }
}
