/*
 * Builds service routes: a fixed path for the all-services list, and for a single service an H5
 * route. That route's page path comes from the type code, and its arguments describe the chosen
 * vehicle.
 */
package com.dorromex.xiaochebai.service.route

import com.dorromex.lib.route.RouteBuilder
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.JsonUtil
import com.dorromex.xiaochebai.h5.provider.IH5Service
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService
import org.json.JSONObject

object ServiceRoutes {
    fun allServiceRoute() = RouteBuilder("/service/allService")

    fun vehicleServiceRoute(type: String, vehicleId: Int): RouteBuilder? {
        val url = when (type) {
            "L001" -> "trafficRestriction/"
            "W001" -> "vehicleWashingIndex/"
            "V001" -> "violation/"
            "V002" -> "valuation/"
            "V003" -> "insurance/"
            "V004" -> "mot/"
            else -> ""
        }
        if (url.isEmpty()) {
            return null
        }

        // A missing provider or vehicle ends with null instead of a route with partial arguments.
        val h5Service = RouteManager.getService(IH5Service::class.java) ?: return null
        val vehicleService = RouteManager.getService(IVehicleService::class.java) ?: return null

        // A vehicleId of -1 selects the default vehicle.
        val vehicle = if (vehicleId == -1) {
            vehicleService.getDefaultVehicle()
        } else {
            vehicleService.findVehicleById(vehicleId)
        } ?: return null
        val args = JSONObject().apply {
            put("vehicleCount", vehicleService.getVehicles().size)
            // The vehicle is serialized and then re-parsed, so it nests as a JSON object and not
            // as a quoted string.
            put("vehicle", JSONObject(JsonUtil.toJson(vehicle)))
        }
        return h5Service.createRoute(url, args.toString())
    }
}
