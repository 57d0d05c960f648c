/*
 * Declares the vehicle module's service contract for other modules. It offers read access to
 * vehicles, mileage updates, a refresh trigger and a change channel, plus route builders for the
 * vehicle pages.
 */
package com.dorromex.xiaochebai.vehicle.provider

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile

interface IVehicleService : IServiceProvider {
    /**
     * Lets other modules listen for vehicle list changes.
     */
    fun getVehicleChangedBus(): EventChannel<Unit>

    fun getVehicleCount(): Int

    fun getDefaultVehicle(): VehicleProfile?

    fun findVehicleById(id: Int): VehicleProfile?

    fun getVehicles(): ArrayList<VehicleProfile>

    fun updateMileage(id: Int, mileage: Int)

    fun toVehicleDetail(id: Int): RouteBuilder

    /**
     * vehicleId defaults to null, so callers can open the page without one.
     */
    fun toAddVehicle(vehicleId: Int? = null): RouteBuilder

    fun refreshVehicles()

    /**
     * isSelect is passed straight to the list route.
     */
    fun toVehicleList(isSelect: Boolean): RouteBuilder
}
