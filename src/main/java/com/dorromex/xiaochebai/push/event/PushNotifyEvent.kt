/*
 * Wraps the LiveEventBus channel for arrived push notifications as an EventChannel of PushNotify,
 * creating a new wrapper on each call.
 */
package com.dorromex.xiaochebai.push.event

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.lifecycle.bus.LiveEvent
import com.dorromex.xiaochebai.push.model.PushNotify
import com.jeremyliao.liveeventbus.LiveEventBus

object PushNotifyEvent {

    fun getPushNotifyEvent(): EventChannel<PushNotify> {
        return LiveEvent(LiveEventBus.get("push_notify_message_arrived", PushNotify::class.java))
    }

}
