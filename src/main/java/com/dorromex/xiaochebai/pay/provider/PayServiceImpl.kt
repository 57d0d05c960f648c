/*
 * Registers the pay service under an ARouter path and forwards each call to PayRoutes or PayEvent,
 * so callers get route builders and the pay-success channel without depending on those classes
 * directly.
 */
package com.dorromex.xiaochebai.pay.provider

import com.alibaba.android.arouter.facade.annotation.Route
import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.pay.entity.OpenBoxEntity
import com.dorromex.xiaochebai.pay.event.PayEvent
import com.dorromex.xiaochebai.pay.route.PayRoutes

@Route(path = "/pay/service")
class PayServiceImpl : IPayService {
    override fun payResultEvent(): EventChannel<String> = PayEvent.paySuccessEvent

    override fun toPay(shopId: Int, orderId: String, price: Int, boxEntity: OpenBoxEntity?): RouteBuilder {
        return PayRoutes.payRoute(shopId, orderId, price, boxEntity)
    }

    override fun toPayWithoutOrder(): RouteBuilder {
        // Same scan route as toPayWithCabinet, but with no order id, no cabinet address and
        // saveKey false.
        return PayRoutes.scanRoute("", false, "")
    }

    override fun toPayWithCabinet(orderId: String, saveKey: Boolean, cabinetAddress: String): RouteBuilder {
        return PayRoutes.scanRoute(orderId, saveKey, cabinetAddress)
    }
}
