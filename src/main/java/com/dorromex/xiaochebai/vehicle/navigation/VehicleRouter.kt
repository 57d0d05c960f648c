/*
 * Builds navigation requests for the vehicle screens. Native screens get a RouteBuilder carrying
 * their extras. H5 pages are created through IH5Service with the vehicle serialized as JSON, and
 * return null when that service cannot be obtained, so callers navigate with ?. on the result.
 */
package com.dorromex.xiaochebai.vehicle.navigation

import com.dorromex.lib.route.RouteBuilder
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.JsonUtil
import com.dorromex.xiaochebai.h5.provider.IH5Service
import com.dorromex.xiaochebai.vehicle.R
import com.dorromex.xiaochebai.vehicle.entity.AddVehicleResultEntity
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile
import org.json.JSONObject

object VehicleRouter {
    /**
     *  添加车辆
     *  @param carId 车辆ID 为null代表添加车辆 不为null时代表完善车辆信息
     */
    fun addVehicleRoute(carId: Int? = null): RouteBuilder {
        return RouteBuilder("/vehicle/addVehicle").apply {
            // A null id is stored as well, and it is how the add screen is opened for a new
            // vehicle rather than for completing an existing one.
            withSerializable("vehicle_id", carId)
            // Slides in from the bottom while the outgoing screen uses the empty animation.
            withTransition(R.anim.common_activity_slide_in_from_bottom, R.anim.common_activity_empty)
        }
    }

    /**
     *  选择车型
     */
    fun chooseVehicleStyleRoute(
        addVehicleResult: AddVehicleResultEntity,
        isFromVehicleLicense: Boolean
    ): RouteBuilder {
        return RouteBuilder("/vehicle/chooseVehicleStyle").apply {
            // The add result travels as a Parcelable, and the flag records whether the flow
            // started from a vehicle license.
            withParcelable("add_vehicle_result", addVehicleResult)
            withBoolean("is_from_vehicle_license", isFromVehicleLicense)
        }
    }

    private fun buildVehicleH5Route(vehicle: VehicleProfile, path: String): RouteBuilder? {
        val h5Data = JSONObject().apply {
            // The profile is serialized and parsed back so it nests as a JSON object, giving a
            // payload like {"vehicle": {...}} rather than a quoted string.
            put("vehicle", JSONObject(JsonUtil.toJson(vehicle)))
        }
        // Yields null when no IH5Service is available. The path string ("maintenance", "vehicle",
        // "carOwner" or "vehicleModel") picks the H5 page.
        return RouteManager.getService(IH5Service::class.java)?.createRoute(path, h5Data.toString())
    }

    /**
     *  保养记录WebView
     */
    fun maintenanceRoute(vehicle: VehicleProfile): RouteBuilder? {
        return buildVehicleH5Route(vehicle, "maintenance")
    }

    /**
     *  车辆详情
     */
    fun vehicleDetailRoute(vehicleId: Int): RouteBuilder {
        return RouteBuilder("/vehicle/vehicleDetail").apply {
            // This is the key VehicleDetailActivity reads through RouteExtras.getInt to pick its
            // first page.
            withInt("vehicle_id", vehicleId)
        }
    }

    /**
     *  车辆信息WebView
     */
    fun vehicleInfoRoute(vehicle: VehicleProfile): RouteBuilder? {
        return buildVehicleH5Route(vehicle, "vehicle")
    }

    fun vehicleLicenseAddVehicleRoute(addVehicleResult: AddVehicleResultEntity): RouteBuilder {
        return RouteBuilder("/vehicle/vehicleLicenseAddVehicle").apply {
            withParcelable("add_vehicle_result", addVehicleResult)
        }
    }

    /**
     *  车辆列表
     *  @param isSwitch 是切换车辆模式
     */
    fun vehicleListRoute(isSwitch: Boolean): RouteBuilder {
        return RouteBuilder("/vehicle/vehicleList").apply {
            // VehicleDetailActivity opens the list with false and expects a result carrying
            // "vehicle_id".
            withBoolean("is_switch", isSwitch)
        }
    }

    /**
     *  车主信息WebView
     */
    fun carOwnerRoute(vehicle: VehicleProfile): RouteBuilder? {
        return buildVehicleH5Route(vehicle, "carOwner")
    }

    /**
     *  车辆型号WebView
     */
    fun vehicleModelRoute(vehicle: VehicleProfile): RouteBuilder? {
        return buildVehicleH5Route(vehicle, "vehicleModel")
    }
}
