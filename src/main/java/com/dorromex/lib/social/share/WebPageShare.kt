/*
 * Builds a WeChat web-page share from a WebPageShareEntity inside an Anko async block. The entity
 * supplies the title, description and URL, and a thumbnail is loaded from its image URL. The
 * finished request goes to WebPageShareSend through uiThread.
 */
package com.dorromex.lib.social.share

import com.dorromex.lib.social.SocialUtil
import com.dorromex.lib.social.entity.WebPageShareEntity
import com.dorromex.lib.util.ImageUtil
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class WebPageShare(
    private val share: WeChatShare,
    private val isSession: Boolean,
    private val entity: WebPageShareEntity
) : (AnkoAsyncContext<WeChatShare>) -> Unit {
    override operator fun invoke(receiver: AnkoAsyncContext<WeChatShare>) {
        val req = SendMessageToWX.Req().apply {
            // Gives the SDK's session or timeline scene constant.
            this.scene = WeChatShare.sceneOf(share, isSession)
            this.message = WXMediaMessage().apply {
                title = entity.title
                description = entity.content
                mediaObject = WXWebpageObject().apply {
                    webpageUrl = entity.url
                }
                // The thumbnail is loaded here, in the background block, with the arguments 100
                // and 100.
                val bitmap = ImageUtil.loadBitmap(entity.imgUrl, 100, 100)
                // A null bitmap leaves the message without a thumbnail instead of failing the
                // share.
                bitmap?.let {
                    setThumbImage(bitmap)
                }
            }
            transaction = SocialUtil.createUniqueId("shareWebPage")
        }
        receiver.uiThread(WebPageShareSend(req))
    }
}
