package com.dorromex.xiaochebai.order.provider

import androidx.fragment.app.Fragment
import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.order.entity.OrderServiceEntity

/**
 * Contract the order module exposes through the route service registry, so other modules can reach
 * order screens without depending on order classes.
 */
interface IOrderService : IServiceProvider {
    fun getOrderEvent(): EventChannel<Unit>

    fun createOrderAdapter(): BaseAdapter<OrderServiceEntity>

    fun createOrderFragment(): Fragment

    /**
     * The implementation calls the third parameter isOpenCabinetClosed; callers binding by name
     * must use that name.
     */
    fun buildOrderRoute(stationId: Int, orderId: String, isClose: Boolean, amount: Int): RouteBuilder

    fun buildSnRoute(sn: String): RouteBuilder
}
