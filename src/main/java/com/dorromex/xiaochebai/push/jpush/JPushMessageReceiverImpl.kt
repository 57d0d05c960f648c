/*
 * Receives JPush callbacks for alias results, notification arrivals and notification taps. Alias
 * results with sequence 1, the one PushManager.setAlias uses, are cached on success or resent
 * after a delay for two codes. Notification extras are parsed into PushNotify. Arrivals are posted
 * on the event bus, and taps are handed to PushManager.handleNotify.
 */
package com.dorromex.xiaochebai.push.jpush

import android.content.Context
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.dorromex.lib.extension.applyScheduler
import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.push.PushManager
import com.dorromex.xiaochebai.push.cache.AliasCache
import com.dorromex.xiaochebai.push.model.PushNotify
import com.dorromex.xiaochebai.push.event.PushNotifyEvent
import io.reactivex.Observable
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class JPushMessageReceiverImpl : JPushMessageReceiver() {

    override fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage)
        LogUtil.logDebug("onAliasOperatorResult: $jPushMessage")
        if (jPushMessage.sequence == 1) {
            when (jPushMessage.errorCode) {
                0 -> {
                    LogUtil.logDebug("设置推送别名成功")
                    val alias = jPushMessage.alias
                    // Caching the confirmed alias lets PushManager skip a later request for the
                    // same alias.
                    AliasCache.saveAlias(alias)
                }
                // These error codes are retried after a delay
                6002, 6014 -> {
                    LogUtil.logDebug("设置推送别名失败，延迟重试")
                    // 20 * 1000 ms is 20 seconds; AliasRetryConsumer then resends PushManager's
                    // current alias, and AliasErrorConsumer handles a failure of the stream.
                    Observable.just("").delay(20 * 1000, TimeUnit.MILLISECONDS)
                        .applyScheduler()
                        .subscribe(AliasRetryConsumer, AliasErrorConsumer)
                }
                else -> {
                    LogUtil.logDebug("设置推送别名失败")
                }
            }
        }

    }

    override fun onNotifyMessageArrived(context: Context, jPushMessage: NotificationMessage) {
        LogUtil.logDebug("JPush onNotifyMessageArrived: $jPushMessage")
        // Extras that are not JSON or lack "type" or "data" are dropped.
        val notify = parseNotify(jPushMessage) ?: return
        // Arrival only notifies observers of the event; no screen is opened.
        PushNotifyEvent.getPushNotifyEvent().post(notify)
    }

    override fun onNotifyMessageOpened(context: Context, jPushMessage: NotificationMessage) {
        LogUtil.logDebug("JPush onNotifyMessageOpened: $jPushMessage")
        val notify = parseNotify(jPushMessage) ?: return
        PushManager.handleNotify(notify)
    }

    private fun parseNotify(jPushMessage: NotificationMessage): PushNotify? = try {
        // notificationExtras must hold a JSON object with an int "type" and an object "data".
        val message = JSONObject(jPushMessage.notificationExtras)
        PushNotify(message.getInt("type"), message.getJSONObject("data"))
    } catch (e: JSONException) {
        LogUtil.logThrowable(e)
        null
    }
}
