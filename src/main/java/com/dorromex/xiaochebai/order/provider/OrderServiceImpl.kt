/*
 * Implements IOrderService by delegation: each method forwards to OrderEvents, OrderServiceAdapter
 * or OrderRouter and adds no logic of its own. The @Route path registers the class with ARouter,
 * so callers can find it by "/order/service" instead of naming the class.
 */
package com.dorromex.xiaochebai.order.provider

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.order.entity.OrderServiceEntity
import com.dorromex.xiaochebai.order.event.OrderEvents
import com.dorromex.xiaochebai.order.list.OrderServiceAdapter
import com.dorromex.xiaochebai.order.route.OrderRouter

@Route(path = "/order/service")
class OrderServiceImpl : IOrderService {
    override fun getOrderEvent(): EventChannel<Unit> = OrderEvents.refreshOrderListEvent

    override fun createOrderServiceAdapter(): BaseAdapter<OrderServiceEntity> {
        // A new adapter is constructed on every call, so callers don't share adapter state.
        return OrderServiceAdapter()
    }

    override fun createOrderFragment(): Fragment {
        return OrderRouter.openOrderHome()
    }

    override fun buildOrderRoute(shopId: Int, orderId: String, showDelayPay: Boolean, orderStatus: Int): RouteBuilder {
        // The arguments pass through unchanged and in the same order.
        return OrderRouter.openOrderDetail(shopId, orderId, showDelayPay, orderStatus)
    }

    override fun buildSnRoute(sn: String): RouteBuilder {
        return OrderRouter.openStationLive(sn)
    }

}
