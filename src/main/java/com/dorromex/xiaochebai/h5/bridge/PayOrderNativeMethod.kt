/*
 * Lets the page start payment for an order, and reloads the page when the pay service reports a
 * result on the bus.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.businessweak.observe.observeBus
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.pay.provider.IPayService
import org.json.JSONObject

class PayOrderNativeMethod(context: H5Context) : BaseH5Handler(context) {
    init {
        val event = RouteManager.getService(IPayService::class.java)?.payResultEvent()
        event?.let {
            // Subscribed once per handler instance, when the bridge is built, not once per
            // payOrder call.
            hostView.observeBus(it) {
                context.h5View?.loadUrl()
            }
        }
    }

    override fun handle(args: JSONObject) {
        // shopId and price must be ints and orderId a string; a null result from toPay skips
        // navigation.
        RouteManager.getService(IPayService::class.java)?.toPay(args.getInt("shopId"), args.getString("orderId"), args.getInt("price"))?.let {
            navigateTo(it)
        }
    }

    override val methodName: String
        get() = "payOrder"
}
