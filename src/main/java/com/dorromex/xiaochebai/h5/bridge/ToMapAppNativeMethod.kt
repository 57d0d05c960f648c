/*
 * Handles "toMapApp" by passing the host view, the place "name" and its "latitude" and "longitude"
 * to the shop service's openNavigation.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.shop.provider.IShopService
import org.json.JSONObject

class ToMapAppNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "toMapApp"

    override fun handle(args: JSONObject) {
        // All three keys are required, and org.json's getDouble also accepts numeric strings such
        // as "31.2"; nothing happens without a shop service.
        RouteManager
            .getService(IShopService::class.java)
            ?.openNavigation(
                hostView,
                args.getString("name"),
                args.getDouble("latitude"),
                args.getDouble("longitude")
            )
    }
}
