/*
 * Builds a WeChat image share request from a bitmap inside an Anko async block, then passes it to
 * WeChatShareSend through uiThread. Per Anko's uiThread, the send is skipped if the WeChatShare
 * held by the receiver's weak reference has been collected.
 */
package com.dorromex.lib.social.share

import android.graphics.Bitmap
import com.dorromex.lib.social.SocialUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class WeChatImageShare(
    private val share: WeChatShare,
    private val isSession: Boolean,
    private val bitmap: Bitmap
) : (AnkoAsyncContext<WeChatShare>) -> Unit {
    override operator fun invoke(receiver: AnkoAsyncContext<WeChatShare>) {
        val req = SendMessageToWX.Req().apply {
            // Uses the WeChat SDK's session or timeline scene constant.
            this.scene = WeChatShare.sceneOf(share, isSession)
            this.message = WXMediaMessage()
            message.mediaObject = WXImageObject(bitmap)
            // The transaction tag uses the same "shareWebPage" seed as the web-page share.
            transaction = SocialUtil.createUniqueId("shareWebPage")
        }
        receiver.uiThread(WeChatShareSend(req))
    }
}
