/*
 * Sends the prebuilt WeChat request through SocialUtil.wxApi when uiThread invokes it with the
 * live WeChatShare.
 */
package com.dorromex.lib.social.share

import com.dorromex.lib.social.SocialUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

internal class WeChatShareSend(private val req: SendMessageToWX.Req) : (WeChatShare) -> Unit {
    override operator fun invoke(it: WeChatShare) {
        SocialUtil.wxApi.sendReq(req)
    }
}
