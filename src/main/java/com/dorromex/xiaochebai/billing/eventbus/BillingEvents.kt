/*
 * Defines the billing module's cross-screen events. Each function looks up a channel on
 * LiveEventBusConfig by a fixed key string and wraps it in a new LiveEvent, so senders and
 * receivers must use the same function.
 */
package com.dorromex.xiaochebai.billing.eventbus

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.lifecycle.bus.LiveEvent
import com.dorromex.lib.lifecycle.bus.LiveEventBusConfig
import com.dorromex.xiaochebai.billing.entity.ServiceEntity

object BillingEvents {
    /**
     * 关闭选择服务页面tab栏
     */
    fun closeAppBarLayoutEvent(): EventChannel<Unit> {
        return LiveEvent(LiveEventBusConfig.get<Unit>("billing_choose_service_close_app_bar_layout"))
    }

    /**
     * 创建订单成功
     */
    fun createOrderSuccessEvent(): EventChannel<Unit> {
        return LiveEvent(LiveEventBusConfig.get<Unit>("billing_create_order_success"))
    }

    /**
     * 选中的服务数量变化
     */
    fun selectedServiceCountChangedEvent(): EventChannel<ServiceEntity> {
        // The payload is the ServiceEntity whose selected count changed.
        return LiveEvent(LiveEventBusConfig.get<ServiceEntity>("billing_selected_service_count_changed"))
    }
}
