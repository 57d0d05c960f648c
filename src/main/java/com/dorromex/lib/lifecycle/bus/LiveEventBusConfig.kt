/*
 * Configures LiveEventBus once, when this object is first accessed, and hands out bus channels by
 * key along with sequential ids.
 */
package com.dorromex.lib.lifecycle.bus

import com.dorromex.lib.util.AppUtil
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable

internal object LiveEventBusConfig {
    init {
        configure()
    }

    private fun configure() {
        LiveEventBus
            .config()
            .lifecycleObserverAlwaysActive(true) // 观察者始终活跃, true
            .autoClear(false)
            .enableLogger(false)//是否启用日志, false
            .setContext(AppUtil.context)
    }

    private var counter = 0

    /**
     * Synchronized so concurrent callers get distinct values; the pre-increment makes the first id
     * 1.
     */
    @Synchronized
    fun nextId() = ++counter

    /**
     * The bus channel under key, configured before first use.
     */
    fun <T> get(key: String): Observable<T> = LiveEventBus.get(key)
}
