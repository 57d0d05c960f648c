/*
 * Registers the vehicle service under an ARouter path so other modules can look it up through
 * RouteManager. Data calls go to VehicleManager and navigation calls go to VehicleRouter. The
 * change channel is the list-refresh event.
 */
package com.dorromex.xiaochebai.vehicle.provider

import com.alibaba.android.arouter.facade.annotation.Route
import com.dorromex.xiaochebai.vehicle.event.VehicleEventBus
import com.dorromex.xiaochebai.vehicle.manger.VehicleManager
import com.dorromex.xiaochebai.vehicle.navigation.VehicleRouter

@Route(path = "/vehicle/service")
class VehicleServiceImpl : IVehicleService {
    /**
     * This channel fires only after a full list refresh; mileage changes post on a separate event.
     */
    override fun getVehicleChangedBus() = VehicleEventBus.refreshVehicleListEvent()

    override fun getVehicleCount() = VehicleManager.getVehicleCount()

    override fun getDefaultVehicle() = VehicleManager.getDefaultVehicle()

    override fun findVehicleById(id: Int) = VehicleManager.findVehicleById(id)

    /**
     * Returns the manager's copy, not its live list.
     */
    override fun getVehicles() = VehicleManager.copyVehicles()

    override fun updateMileage(id: Int, mileage: Int) = VehicleManager.updateMileage(id, mileage)

    override fun toVehicleDetail(id: Int) = VehicleRouter.vehicleDetailRoute(id)

    override fun toAddVehicle(vehicleId: Int?) = VehicleRouter.addVehicleRoute(vehicleId)

    override fun refreshVehicles() = VehicleManager.refreshVehicleList()

    override fun toVehicleList(isSelect: Boolean) = VehicleRouter.vehicleListRoute(isSelect)
}
