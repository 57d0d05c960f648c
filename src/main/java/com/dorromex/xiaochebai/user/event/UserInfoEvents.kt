/*
 * Exposes a bus channel that announces a successful user info update; each read wraps the same
 * keyed channel.
 */
package com.dorromex.xiaochebai.user.event

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.lifecycle.bus.LiveEvent
import com.jeremyliao.liveeventbus.LiveEventBus

object UserInfoEvents {
    val updateSuccessEvent: EventChannel<Unit>
        get() = LiveEvent(
            LiveEventBus.get("user_info_update_success", Unit::class.java)
        )
}
