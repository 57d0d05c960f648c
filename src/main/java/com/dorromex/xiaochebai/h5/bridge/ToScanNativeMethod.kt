/*
 * Handles "toScan" by asking the pay service for a cabinet payment route inside the callback given
 * to PermissionTool.requestCamera, then navigating to it.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.common.tool.PermissionTool
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.pay.provider.IPayService
import org.json.JSONObject

class ToScanNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "toScan"

    override fun handle(args: JSONObject) {
        // The keys are read inside the callback, so a missing key throws there rather than when
        // the call arrives.
        PermissionTool.requestCamera(hostView) {
            val service = RouteManager.getService(IPayService::class.java)
            service?.apply {
                // The flag is true only when "type" equals "save" exactly, so "Save" gives false.
                toPayWithCabinet(
                    args.getString("orderId"),
                    args.getString("type") == "save",
                    args.getString("address")
                )?.let { navigateTo(it) }
            }
        }
    }
}
