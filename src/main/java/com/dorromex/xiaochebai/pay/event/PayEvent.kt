/*
 * Holds three app-wide payment event channels on LiveEventBus. Each channel is built on first read
 * with a key from LiveEventBusConfig.nextId(), and lazy then returns that same channel, so senders
 * and observers meet on one instance.
 */
package com.dorromex.xiaochebai.pay.event

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.lifecycle.bus.LiveEvent
import com.dorromex.lib.lifecycle.bus.LiveEventBusConfig
import com.jeremyliao.liveeventbus.LiveEventBus

object PayEvent {
    /**
     * 支付完毕之后关闭界面
     */
    val closePayEvent: EventChannel<Unit> by lazy {
        LiveEvent(LiveEventBus.get("event-${LiveEventBusConfig.nextId()}", Unit::class.java))
    }

    /**
     * 支付成功
     */
    val paySuccessEvent: EventChannel<String> by lazy {
        // Observers receive a String payload with each success.
        LiveEvent(LiveEventBus.get("event-${LiveEventBusConfig.nextId()}", String::class.java))
    }

    /**
     * 打开柜门成功
     */
    val openBoxSuccessEvent: EventChannel<Unit> by lazy {
        LiveEvent(LiveEventBus.get("event-${LiveEventBusConfig.nextId()}", Unit::class.java))
    }
}
