/*
 * Persists the vehicle list as a single JSON string under the key "vehicle_list" in the per-user
 * cache.
 */
package com.dorromex.xiaochebai.vehicle.cache

import com.dorromex.lib.util.JsonUtil
import com.dorromex.xiaochebai.common.tool.CacheTool
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile

object VehicleCache {
    fun getVehicleList(): ArrayList<VehicleProfile> {
        // If no entry is stored, or parsing gives null, the caller gets a new empty list.
        return CacheTool.getUserCache().getString("vehicle_list")
            ?.let { JsonUtil.fromJsonArray(it, VehicleProfile::class.java) } ?: ArrayList()
    }
    fun saveVehicleList(value: ArrayList<VehicleProfile>) {
        CacheTool.getUserCache().putString("vehicle_list", JsonUtil.toJson(value))
    }
}
