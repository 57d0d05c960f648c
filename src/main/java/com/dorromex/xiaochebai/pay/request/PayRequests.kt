/*
 * Builds the network calls of the payment flow: paying for an order, listing orders found by a
 * scan, opening a cabinet and fetching pay info. The first two set headers through HttpTool and
 * decode the JSON reply into entities. The last two return the reply as a string. Each method
 * hands a RequestCall back to its caller.
 */
package com.dorromex.xiaochebai.pay.request

import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.xiaochebai.common.converter.JsonArrayConverter
import com.dorromex.xiaochebai.common.converter.JsonObjectConverter
import com.dorromex.xiaochebai.common.converter.asResponseString
import com.dorromex.xiaochebai.common.tool.HttpTool
import com.dorromex.xiaochebai.order.entity.OrderItemEntity
import com.dorromex.xiaochebai.pay.entity.OpenBoxEntity
import com.dorromex.xiaochebai.pay.entity.OrderPayParamEntity

object PayRequests {
    /**
     * The same endpoint serves requestPayInfo; here pay_mode is 1 when paying by WeChat,
     * otherwise 2 (Alipay).
     */
    fun requestPayOrder(orderId: String, amount: Int, isWeChat: Boolean): RequestCall<OrderPayParamEntity> {
        val request = HttpUtil.postJson("v1.0/order/pay")
        request.putString("order_id", orderId)
        request.putInt("amount", amount)
        request.putInt("pay_mode", if (isWeChat) 1 else 2)
        HttpTool.applyRequestHeaders(request, true)
        // The reply object is decoded into OrderPayParamEntity, whose prepay string later feeds
        // toWeChatPayParam.
        return NetRequestImpl(request, JsonObjectConverter(OrderPayParamEntity::class.java))
    }

    /**
     * The OpenBoxEntity fields go out as extra params, and the two Int fields are turned into
     * strings first, so shopId 12 becomes "12".
     */
    fun requestScanOrders(entity: OpenBoxEntity): RequestCall<ArrayList<OrderItemEntity>> {
        val request = HttpUtil.get("v1.0/scan")
        request.addExtraParam("sid", entity.shopId.toString())
        request.addExtraParam("sn", entity.saNo)
        request.addExtraParam("type", entity.type.toString())
        HttpTool.applyRequestHeaders(request, true)
        // The reply must be a JSON array, and each element becomes one OrderItemEntity.
        return NetRequestImpl(request, JsonArrayConverter(OrderItemEntity::class.java))
    }

    /**
     * Unlike the scan request, the same three fields go into a JSON body, with sid and type kept
     * as numbers, alongside order_id.
     */
    fun requestOpenCabinet(orderId: String, entity: OpenBoxEntity): RequestCall<String> {
        val request = HttpUtil.postJson("v1.0/order/open_cabinet")
        request.putString("order_id", orderId)
        request.putInt("sid", entity.shopId)
        request.putString("sn", entity.saNo)
        request.putInt("type", entity.type)
        return request.asResponseString()
    }

    /**
     * Sends the same three fields as requestPayOrder, with amount and pay_mode fixed at 0. The
     * reply comes back as raw text rather than as an OrderPayParamEntity.
     */
    fun requestPayInfo(orderId: String): RequestCall<String> {
        val request = HttpUtil.postJson("v1.0/order/pay")
        request.putString("order_id", orderId)
        request.putInt("amount", 0)
        request.putInt("pay_mode", 0)
        return request.asResponseString()
    }
}
