/*
 * Exposes the launch_login_success LiveEventBus key as an EventChannel<Unit>. Each call wraps the
 * key in a new LiveEvent.
 */
package com.dorromex.xiaochebai.launch.event

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.lifecycle.bus.LiveEvent
import com.jeremyliao.liveeventbus.LiveEventBus

object LoginEventBus {
    fun getLoginSuccessEvent(): EventChannel<Unit> {
        return LiveEvent(LiveEventBus.get("launch_login_success", Unit::class.java))
    }
}
