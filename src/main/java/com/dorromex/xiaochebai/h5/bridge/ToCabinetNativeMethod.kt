/*
 * Handles "toCabinet" by parsing the "list" string as CabinetEntity items, asking the shop service
 * for a cabinet list route and navigating to it.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.JsonUtil
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.shop.entity.CabinetEntity
import com.dorromex.xiaochebai.shop.provider.IShopService
import org.json.JSONObject

class ToCabinetNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "toCabinet"

    override fun handle(args: JSONObject) {
        val data =
            JsonUtil.fromJsonArray(args.getString("list"), CabinetEntity::class.java)
        // Navigation needs a parsed list, a registered shop service and a non-null route, and a
        // failure at any of these steps ends the call silently.
        if (data != null) {
            val service =
                RouteManager.getService(IShopService::class.java)
            if (service != null) {
                service.toCabinetList(data)?.let { navigateTo(it) }
            }
        }
    }
}
