/*
 * Provides a live event channel, under one fixed key, that carries an integer paired with a flag
 * about a shop's collect state.
 */
package com.dorromex.xiaochebai.shop.bus

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.lifecycle.bus.LiveEvent
import com.dorromex.lib.lifecycle.bus.LiveEventBusConfig

object ShopCollectBus {
    fun collectStateEvent(): EventChannel<Pair<Int, Boolean>> =
        LiveEvent(LiveEventBusConfig.get("shop_collect_state_update_success"))
}
