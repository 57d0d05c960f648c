/*
 * Maps the chat-session or timeline choice to Alipay's scene integer. The companion gives other
 * classes access to the private mapping through an instance.
 */
package com.dorromex.lib.social.share

class AlipayShare {
    // 0: chat session, 1: timeline
    private fun sceneValue(isSession: Boolean): Int {
        return if (isSession) 0 else 1
    }

    companion object {
        fun sceneOf(share: AlipayShare, isSession: Boolean): Int {
            return share.sceneValue(isSession)
        }
    }
}
