/*
 * Builds an Alipay image share request from a bitmap inside an Anko async block, then passes it to
 * AlipayShareSend through uiThread. Per Anko's uiThread, the send is skipped if the AlipayShare
 * held by the receiver's weak reference has been collected.
 */
package com.dorromex.lib.social.share

import android.graphics.Bitmap
import com.alipay.share.sdk.openapi.APImageObject
import com.alipay.share.sdk.openapi.APMediaMessage
import com.alipay.share.sdk.openapi.SendMessageToZFB
import com.dorromex.lib.social.SocialUtil
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class AlipayImageShare(
    private val share: AlipayShare,
    private val isSession: Boolean,
    private val bitmap: Bitmap
) : (AnkoAsyncContext<AlipayShare>) -> Unit {
    override operator fun invoke(receiver: AnkoAsyncContext<AlipayShare>) {
        val req = SendMessageToZFB.Req().apply {
            // Gives 0 for a chat session and 1 for the timeline.
            this.scene = AlipayShare.sceneOf(share, isSession)
            this.message = APMediaMessage()
            message.mediaObject = APImageObject(bitmap)
            // The transaction tag comes from SocialUtil.createUniqueId, seeded with
            // "shareLocalImage".
            transaction = SocialUtil.createUniqueId("shareLocalImage")
        }
        receiver.uiThread(AlipayShareSend(req))
    }
}
