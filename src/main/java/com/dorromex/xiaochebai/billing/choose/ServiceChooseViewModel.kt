/*
 * Holds the vehicle and service-count state for the service choosing screen. On creation it looks
 * up the vehicle service, takes the default vehicle, and posts that vehicle's icon, its plate text
 * and whether more than one vehicle exists. Switching vehicles refreshes that text and fires the
 * id and switched events. Service lists are posted paired with the current vehicle id. Count
 * changes edit the entity in place and announce it on a shared billing event.
 */
package com.dorromex.xiaochebai.billing.choose

import androidx.lifecycle.MutableLiveData
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.eventbus.BillingEvents
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService

/**
 * 服务选择ViewModel
 *
 */
class ServiceChooseViewModel : BaseEventViewModel() {
    private lateinit var vehicleService: IVehicleService

    lateinit var currentVehicle: VehicleProfile
    val vehicleIcon = MutableLiveData<String>()
    val plateText = MutableLiveData<String>()

    val chooseVehicleEvent = VersionLiveData<Unit>()
    val hasMultipleVehicles = MutableLiveData<Boolean>()
    val vehicleIdEvent = VersionLiveData<Int>()
    val switchedEvent = VersionLiveData<Unit>()

    val servicesEvent = VersionLiveData<Pair<ArrayList<ServiceEntity>, Int?>>()

    /**
     * Runs during construction, so the currentVehicle lateinit is set before any other method
     * reads it; the !! calls throw if there is no vehicle service or no default vehicle.
     */
    init {
        initVehicle()
    }

    private fun initVehicle() {
        vehicleService = RouteManager.getService(IVehicleService::class.java)!!

        currentVehicle = vehicleService.getDefaultVehicle()!!
        updateVehicleInfo()
        hasMultipleVehicles.post(vehicleService.getVehicles().size > 1)
    }

    private fun updateVehicleInfo() {
        vehicleIcon.post(currentVehicle.icon)
        // Without a series, the bare plate number is shown; otherwise the formatted resource
        // string combines the plate number and the series.
        val plateNo = if (currentVehicle.series.isEmpty()) {
            currentVehicle.plateNo
        } else {
            String.format(
                ResourcesUtil.getString(R.string.billing_vehicle_plate_no_and_series),
                currentVehicle.plateNo,
                currentVehicle.series
            )
        }
        plateText.post(plateNo)
    }

    fun emitServiceList(list: ArrayList<ServiceEntity>) {
        // An empty list posts nothing, so observers keep the list they already have.
        if (list.isNotEmpty()) {
            servicesEvent.post(Pair(list, currentVehicle.id))
        }
    }

    fun onVehicleSwitchClick() {
        // The vehicle picker is requested only when more than one vehicle exists.
        if (vehicleService.getVehicleCount() > 1) {
            chooseVehicleEvent.post(Unit)
        }
    }

    fun selectVehicle(id: Int) {
        // Choosing the vehicle already shown does nothing, so no switch events fire.
        if (currentVehicle.id != id) {
            currentVehicle = vehicleService.findVehicleById(id)!!
            updateVehicleInfo()
            vehicleIdEvent.post(id)
            switchedEvent.post(Unit)
        }
    }

    fun decreaseService(service: ServiceEntity) {
        service.count--
        if (service.count == 0) {
            service.currentSpecification = null
        }

        BillingEvents.selectedServiceCountChangedEvent().post(service)
    }

    fun increaseService(service: ServiceEntity) {
        service.count++

        BillingEvents.selectedServiceCountChangedEvent().post(service)
    }
}
