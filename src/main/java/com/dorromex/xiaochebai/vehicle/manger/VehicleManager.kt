/*
 * Holds the vehicle profiles in memory, loaded from the cache the first time the object is used,
 * and answers counts and lookups from that list. A refresh replaces the list with the API result,
 * saves it to the cache and posts the list-refresh event. A mileage update changes one profile in
 * place, posts its id and saves the whole list.
 */
package com.dorromex.xiaochebai.vehicle.manger

import com.dorromex.xiaochebai.vehicle.api.VehicleApi
import com.dorromex.xiaochebai.vehicle.cache.VehicleCache
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile
import com.dorromex.xiaochebai.vehicle.event.VehicleEventBus

object VehicleManager {
    private val vehicles = arrayListOf<VehicleProfile>()

    init {
        vehicles.addAll(VehicleCache.getVehicleList())
    }

    fun getVehicleCount() = vehicles.size

    fun getDefaultVehicle() = vehicles.firstOrNull {
        it.isDefault
    }

    fun findVehicleById(id: Int) = vehicles.find {
        it.id == id
    }

    /**
     * Gives a new list, so callers can't add to or remove from the manager's list; the profile
     * objects themselves are still shared.
     */
    fun copyVehicles() = ArrayList(vehicles)

    fun refreshVehicleList() {
        VehicleApi.listVehicles().setSuccessListener {
            vehicles.run {
                clear()
                addAll(it)
            }
            VehicleCache.saveVehicleList(vehicles)
            VehicleEventBus.refreshVehicleListEvent().post(Unit)
        }.executeWithLoading()
    }

    fun updateMileage(id: Int, mileage: Int) {
        // An unknown id does nothing: no event is posted and nothing is saved.
        findVehicleById(id)?.run {
            this.mileage = mileage
            VehicleEventBus.updateMileageEvent().post(id)
            VehicleCache.saveVehicleList(vehicles)
        }
    }
}
