/*
 * Pay module service contract: a channel for pay results, plus builders for routes to the pay
 * screen and, with or without an order, to the scan screen.
 */
package com.dorromex.xiaochebai.pay.provider

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.pay.entity.OpenBoxEntity

interface IPayService : IServiceProvider {
    fun payResultEvent(): EventChannel<String>

    fun toPay(shopId: Int, orderId: String, price: Int, boxEntity: OpenBoxEntity? = null): RouteBuilder

    fun toPayWithoutOrder(): RouteBuilder

    fun toPayWithCabinet(orderId: String, saveKey: Boolean, cabinetAddress: String): RouteBuilder
}
