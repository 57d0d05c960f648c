/*
 * Sends the prebuilt Alipay request through SocialUtil.alipayApi when uiThread invokes it with the
 * live AlipayShare.
 */
package com.dorromex.lib.social.share

import com.alipay.share.sdk.openapi.SendMessageToZFB
import com.dorromex.lib.social.SocialUtil

internal class AlipayShareSend(private val req: SendMessageToZFB.Req) : (AlipayShare) -> Unit {
    override operator fun invoke(it: AlipayShare) {
        SocialUtil.alipayApi.sendReq(req)
    }
}
