/*
 * Handles "toShopLocation" by parsing the "shop" string as a ShopEntity and navigating to the shop
 * service's location route for it.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.JsonUtil
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.provider.IShopService
import org.json.JSONObject

class ToShopLocationNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "toShopLocation"

    override fun handle(args: JSONObject) {
        val data = JsonUtil.fromJson(
            args.getString("shop"),
            ShopEntity::class.java
        )
        // Nothing happens when parsing fails, when no shop service is registered, or when the
        // service returns no route.
        if (data != null) {
            val service =
                RouteManager.getService(IShopService::class.java)
            if (service != null) {
                service.toShopLocation(data)?.let { navigateTo(it) }
            }
        }
    }
}
