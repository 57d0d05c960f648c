/*
 * Holds the event channel that tells order lists to reload.
 */
package com.dorromex.xiaochebai.order.event

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.lifecycle.bus.LiveEvent
import com.jeremyliao.liveeventbus.LiveEventBus

object OrderEvents {

    /**
     * Each read wraps a new LiveEvent, but the fixed bus key means every sender and observer
     * shares one channel.
     */
    val refreshOrderListEvent: EventChannel<Unit>
        get() = LiveEvent<Unit>(
            LiveEventBus.get(
                "order_refresh_order_list",
                Unit::class.java
            )
        )

}
