/*
 * Handles an H5 call by asking the order service to build a route from the call's "sn" value, then
 * navigating to that route.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.order.provider.IOrderService
import org.json.JSONObject

/**
 * 跳转直播详情页面
 */
class LivePlayerBridge(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "toShenJingLivePlayer"

    override fun handle(args: JSONObject) {
        // getString throws if "sn" is absent; a missing service or a null route skips navigation.
        RouteManager.getService(IOrderService::class.java)?.buildSnRoute(args.getString("sn"))
            ?.also { navigateTo(it) }
    }
}
