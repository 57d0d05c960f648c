/*
 * Handles "reloadOrderList" by posting Unit on the order service's order event, so the post
 * carries only the signal itself; without the service or its event, the call does nothing.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.order.provider.IOrderService
import org.json.JSONObject

class ReloadOrderListNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "reloadOrderList"

    override fun handle(args: JSONObject) {
        RouteManager.getService(IOrderService::class.java)?.getOrderEvent()?.post(Unit)
    }
}
