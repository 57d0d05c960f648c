/*
 * Declares the order module's provider contract: callers get an order-list event channel, an
 * adapter, a fragment and route builders for an order's detail page or an sn value.
 */
package com.dorromex.xiaochebai.order.provider

import androidx.fragment.app.Fragment
import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.order.entity.OrderServiceEntity

interface IOrderService : IServiceProvider {
    /**
     * The channel carries Unit, so it only signals that something happened and passes no data.
     */
    fun getOrderEvent(): EventChannel<Unit>

    fun createOrderServiceAdapter(): BaseAdapter<OrderServiceEntity>

    fun createOrderFragment(): Fragment

    /**
     * Order status 0 leaves the status out of the detail page's address.
     */
    fun buildOrderRoute(shopId: Int, orderId: String, showDelayPay: Boolean, orderStatus: Int): RouteBuilder

    fun buildSnRoute(sn: String): RouteBuilder
}
