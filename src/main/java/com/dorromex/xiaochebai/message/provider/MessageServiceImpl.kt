/*
 * Resolves a tapped notification into a navigation route by asking other module services for the
 * right target. Nothing is routed unless a login token exists. Order messages go to order detail,
 * shop-prefixed types go to a message list, and everything else goes to the service home page. The
 * vehicle module is consulted to match a plate number for that last case.
 */
package com.dorromex.xiaochebai.message.provider

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.message.route.MessageRouter
import com.dorromex.xiaochebai.order.provider.IOrderService
import com.dorromex.xiaochebai.service.provider.IServiceService
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService

/**
 *Describe：消息服务实现类
 */
@Route(path = "/message/service")
class MessageServiceImpl : IMessageService {
    override fun init(context: Context) {
        super.init(context)
    }

    /**
     * The meaning of reserved depends on messageType: an order id and shop id pair, a shop list
     * suffix, or a plate number.
     */
    override fun createMessageRoute(messageType: String, messageListTitle: String, reserved: String): RouteBuilder? {
        // An empty token means no user session, so the tap is dropped and null is returned.
        if (AuthorityTool.getToken().isEmpty()) {
            LogUtil.logDebug("用户未登录，不处理通知点击")
            return null
        }
        if (messageType == "O001") {
            LogUtil.logDebug("跳转至订单详情界面")
            // Expects reserved as "orderId-shopId" with a numeric shop id, e.g. "A123-45" gives
            // orderId "A123" and shopId 45.
            val data = reserved.split("-")
            val orderService = RouteManager.getService(IOrderService::class.java)
            return orderService?.buildOrderRoute(
                shopId = data[1].toInt(),
                orderId = data[0],
                showDelayPay = false,
                orderStatus = 0
            )
        } else if (messageType.startsWith("shop-")) {
            LogUtil.logDebug("跳转至门店消息列表界面")
            // The list type is built from reserved, not from messageType, e.g. reserved "8" gives
            // "shop-8".
            return MessageRouter.messageListRoute("shop-$reserved", messageListTitle)
        } else {
            LogUtil.logDebug("跳转至服务主页界面")
            // No route when the vehicle with the given plate number is not found
            val messageTypeWithId = if (messageType == "W001") {
                messageType to -1
            } else {
                (if (messageType.startsWith("V002")) "V002" else messageType).let { type ->
                    RouteManager.getService(IVehicleService::class.java)?.getVehicles()
                        ?.firstOrNull { it.plateNo == reserved }?.let { type to it.id }
                }
            }

            // Stays null when the vehicle service is absent or no plate matches, which falls
            // through to the null return.
            messageTypeWithId?.let {
                return RouteManager.getService(IServiceService::class.java)
                    ?.createServiceRoute(type = it.first, vehicleId = it.second)
            }
        }
        return null
    }

    /**
     * Forwards straight to the message router with no login check.
     */
    override fun createMessageListRoute(
        messageListType: String,
        messageListTitle: String
    ): RouteBuilder? {
        return MessageRouter.messageListRoute(
            messageListType = messageListType,
            messageListTitle = messageListTitle
        )
    }
}
