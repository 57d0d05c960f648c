/*
 * Handles "toShopHome" by asking the shop service for a route from the required integer "shopId"
 * and string "shopName" and navigating to it.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.shop.provider.IShopService
import org.json.JSONObject

class ToShopHomeNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "toShopHome"

    override fun handle(args: JSONObject) {
        RouteManager.getService(IShopService::class.java)?.apply {
            // The getInt call also accepts numeric strings, so "12" gives 12; with no service or
            // no route, nothing opens.
            toShopHome(
                args.getInt("shopId"),
                args.getString("shopName")
            )?.let { navigateTo(it) }
        }
    }
}
