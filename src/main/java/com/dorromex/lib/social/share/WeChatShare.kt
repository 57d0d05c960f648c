/*
 * Maps the session or timeline choice to the WeChat SDK's scene constants. The companion lets
 * other classes reach the private mapping through a WeChatShare instance.
 */
package com.dorromex.lib.social.share

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

class WeChatShare {
    private fun sceneValue(isSession: Boolean): Int {
        return if (isSession) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
    }

    companion object {
        fun sceneOf(share: WeChatShare, isSession: Boolean): Int {
            return share.sceneValue(isSession)
        }
    }
}
