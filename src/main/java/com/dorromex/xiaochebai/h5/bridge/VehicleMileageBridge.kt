/*
 * Forwards a mileage entry from an H5 call to the vehicle service as an integer vehicle id and an
 * integer mileage.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService
import org.json.JSONObject

/**
 * 车辆录入里程
 */
class VehicleMileageBridge(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "updateVehicleMileage"

    override fun handle(args: JSONObject) {
        // getInt throws if either key is missing or is not a number; with no service registered
        // the call does nothing.
        RouteManager.getService(IVehicleService::class.java)?.updateMileage(
            args.getInt("vehicleId"),
            args.getInt("mileage")
        )
    }
}
