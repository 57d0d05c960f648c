/*
 * Lets the user pick sheet metal spray paint services while keeping one target service, the entry
 * with id 20017, exclusive of the individual service selections, and turns selections and taps on
 * a vehicle image into layer ids. plusService and chooseSpecification go through
 * handleSelectionChange, which zeroes conflicting counts before the base class applies the choice.
 * Zeroing posts a count-changed event, and refreshLayerIds rebuilds layer ids from the services
 * whose count is non-zero. buildServiceLists must run before the other calls, since they read
 * serviceLiveData.value with !! and throw while it is null.
 */
package com.dorromex.xiaochebai.billing.choose

import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.entity.ServiceListEntity
import com.dorromex.xiaochebai.billing.entity.SpecificationEntity
import com.dorromex.xiaochebai.billing.eventbus.BillingEvents

class SheetMetalSprayPaintServiceListViewModel : BaseServiceListViewModel() {
    private var targetService: ServiceEntity? = null

    private val layerIdsData = VersionLiveData<ArrayList<Int>>()
    private val serviceData = VersionLiveData<ServiceEntity>()
    private val layerCalculator = SprayPaintLayerCalculator()

    // The target service and the individual sheet metal selections exclude each other
    private fun handleSelectionChange(service: ServiceEntity, onChosen: () -> Unit) {
        // With no target found, nothing is cleared. Picking the target while its count is 0 zeroes
        // every selected individual service. Picking another service while the target's count is
        // above 0 zeroes the target. Picking the target again once its count is above 0 clears
        // nothing.
        val previous = targetService
        if (previous != null) {
            if (service == previous) {
                if (service.count == 0) {
                    val allOthers = getNonZeroSheetSelections()
                    if (allOthers.isNotEmpty()) {
                        // resetServiceCount zeroes each one and posts its count-changed event, so
                        // it leaves the selected list.
                        allOthers.forEach { entity ->
                            resetServiceCount(entity)
                        }
                    }
                }
            } else if (targetService!!.count > 0) {
                resetServiceCount(targetService!!)
            }
        }
        onChosen()
    }

    override fun chooseSpecification(
        service: ServiceEntity,
        specification: SpecificationEntity,
        count: Int,
    ) {
        handleSelectionChange(service) {
            super.chooseSpecification(service, specification, count)
        }
    }


    /**
     * Keeps the ITEM_TYPE_SERVICE entries whose count is above zero, in list order.
     */
    private fun getNonZeroSheetSelections(): ArrayList<ServiceEntity> {
        val result = ArrayList<ServiceEntity>()
        serviceLiveData.value!!.forEach {
            if (it.itemType == ServiceEntity.ITEM_TYPE_SERVICE && it.count > 0) {
                result.add(it)
            }
        }
        return result
    }

    private fun resetServiceCount(service: ServiceEntity) {
        // Returning early means a service that is already zero posts no event.
        if (service.count == 0) return
        service.count = 0
        service.currentSpecification = null
        BillingEvents.selectedServiceCountChangedEvent().post(service)
    }

    override fun buildServiceLists(list: ArrayList<ServiceListEntity>) {
        super.buildServiceLists(list)

        // Stays null if no entry has this id, which turns off the exclusion and the target branch
        // of image taps.
        targetService = serviceLiveData.value!!.find {
            it.id == 20017
        }
    }

    override fun plusService(service: ServiceEntity) {
        handleSelectionChange(service) {
            super.plusService(service)
        }
    }

    fun getServiceData(): VersionLiveData<ServiceEntity> {
        return serviceData
    }

    fun getLayerIdsData(): VersionLiveData<ArrayList<Int>> {
        return layerIdsData
    }

    fun setCanvasSize(width: Int, height: Int) {
        layerCalculator.setCanvasSize(width, height)
    }

    fun turnVehicleLeft() {
        layerIdsData.post(layerCalculator.turnLeft(getNonZeroSheetSelections()))
    }

    fun turnVehicleRight() {
        layerIdsData.post(layerCalculator.turnRight(getNonZeroSheetSelections()))
    }

    fun handleVehicleImageClick(x: Int, y: Int) {
        // While the target is selected, any tap clears it and skips the layer hit test. The flag
        // marks the change as coming from the image.
        targetService?.let { target ->
            if (target.count > 0) {
                target.isCountChangedByClickVehicleImage = true
                resetServiceCount(target)
                return
            }
        }

        layerCalculator.getLayerBitmaps().apply {
            // Layers are tried in map order, and the first whose bitmap has a non-zero pixel at
            // the tap wins. A hit on an unselected service posts it to serviceData, and a hit on a
            // selected one clears it. The return stops the loop even when no service has that id.
            for (i in 0 until size()) {
                val serviceId = keyAt(i)
                val bitmap = valueAt(i)

                if (x < bitmap.width && y < bitmap.height && bitmap.getPixel(x, y) != 0) {
                    val service =
                        serviceLiveData.value!!.find { it.id == serviceId }
                    service?.let {
                        if (it.count == 0) {
                            serviceData.post(it)
                        } else {
                            it.isCountChangedByClickVehicleImage = true
                            resetServiceCount(it)
                        }
                    }
                    return
                }
            }
        }
    }

    fun refreshLayerIds(service: ServiceEntity) {
        val selectedList = getNonZeroSheetSelections()
        if (selectedList.isEmpty()) {
            // With nothing selected, -1 is passed in place of a service id.
            layerIdsData.post(layerCalculator.getLayerIds(-1, selectedList))
            return
        }

        // Changes made from the image pass -1 in place of the id. Resetting the flag lets later
        // changes to the same service pass its id again.
        if (service.isCountChangedByClickVehicleImage) {
            layerIdsData.post(layerCalculator.getLayerIds(-1, selectedList))
            service.isCountChangedByClickVehicleImage = false
        } else {
            layerIdsData.post(layerCalculator.getLayerIds(service.id, selectedList))
        }
    }
}
