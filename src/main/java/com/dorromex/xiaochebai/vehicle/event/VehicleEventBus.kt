/*
 * Gives typed handles on three app-wide LiveEventBus channels, each looked up by a fixed string
 * key. The key, not the returned wrapper, identifies the channel, so every call reaches the same
 * stream.
 */
package com.dorromex.xiaochebai.vehicle.event

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.lifecycle.bus.LiveEvent
import com.jeremyliao.liveeventbus.LiveEventBus

object VehicleEventBus {
    fun addVehicleSuccessEvent(): EventChannel<String> {
        // The payload is the plate number of the vehicle just added.
        return LiveEvent(LiveEventBus.get("vehicle_add_vehicle_success", String::class.java))
    }

    fun refreshVehicleListEvent(): EventChannel<Unit> {
        return LiveEvent(LiveEventBus.get("vehicle_refresh_vehicle_list_success", Unit::class.java))
    }

    fun updateMileageEvent(): EventChannel<Int> {
        // The payload is the vehicle id. The boxed Integer class is used because the bus works
        // with object types.
        return LiveEvent(LiveEventBus.get("vehicle_update_vehicle_mileage_success", Int::class.javaObjectType))
    }
}
