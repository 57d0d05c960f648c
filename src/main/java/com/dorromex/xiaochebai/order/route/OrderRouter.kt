/*
 * Builds navigation targets for order screens. Page fragments are created at once with the app
 * context, while the other helpers return builders for the caller to navigate. Comment and order
 * detail pages are web pages addressed by relative query URLs.
 */
package com.dorromex.xiaochebai.order.route

import androidx.fragment.app.Fragment
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.AppUtil
import com.dorromex.xiaochebai.h5.provider.IH5Service

object OrderRouter {


    // 打开订单管理
    fun openOrderHome(): Fragment {
        // Navigating the path returns the registered object, which is cast to Fragment.
        return RouteBuilder("/order/order").navigate(AppUtil.context) as Fragment
    }

    // 打开订单列表
    fun openOrderList(orderStatus: Int): Fragment {
        // The order list fragment reads its status from the "order_status" extra.
        return RouteBuilder("/order/orderList").withInt("order_status", orderStatus)
            .navigate(AppUtil.context) as Fragment
    }

    // 打开评论页面
    fun openCommentPage(orderId: String, shopId: Int): RouteBuilder? {
        // Returns null if the web service is missing, e.g. orderId "A1", shopId 7 gives
        // "comment/?orderId=A1&shopId=7".
        return RouteManager.getService(IH5Service::class.java)?.createRoute(
            String.format(
                "comment/?orderId=%s&shopId=%d",
                orderId,
                shopId
            ), ""
        )
    }

    // 打开订单详情
    fun openOrderDetail(
        shopId: Int, orderId: String, showDelayPay: Boolean, orderStatus: Int
    ): RouteBuilder {
        // A status of 0 adds no parameter, while a status of 3 appends "&orderStatus=3".
        val orderStatusParams = if (orderStatus == 0) "" else "&orderStatus=$orderStatus"

        // For example, shopId 5, orderId "A1" and false give
        // "order?shopId=5&orderId=A1&showDelayPay=false".
        return RouteBuilder("/order/detail").withString(
            "index_url",
            String.format(
                "order?shopId=%s&orderId=%s&showDelayPay=%s",
                shopId,
                orderId,
                showDelayPay.toString()
            ) + orderStatusParams
        )
            .withString("h5_data", "")
    }

    // 打开实况
    fun openStationLive(sn: String): RouteBuilder {
        // The camera serial number is passed on for the live page to use.
        return RouteBuilder("/order/stationLive").withString("sn", sn)
    }


}
