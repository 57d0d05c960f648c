/*
 * Holds the picker's lists: it fetches a shop's services, flattens them into a group list and a
 * row list that the fragment observes, and changes selected counts and specifications on the
 * service objects in place. Each such change is posted through selectedServiceCountChangedEvent,
 * so observers can redraw the affected row.
 */
package com.dorromex.xiaochebai.billing.choose

import androidx.lifecycle.MutableLiveData
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.xiaochebai.billing.api.OrderApi
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.entity.ServiceGroupEntity
import com.dorromex.xiaochebai.billing.entity.ServiceListEntity
import com.dorromex.xiaochebai.billing.entity.SpecificationEntity
import com.dorromex.xiaochebai.billing.eventbus.BillingEvents
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel

open class BaseServiceListViewModel : BaseEventViewModel() {
    val serviceGroupLiveData = MutableLiveData<ArrayList<ServiceGroupEntity>>()
    val serviceLiveData = MutableLiveData<ArrayList<ServiceEntity>>()

    /**
     * Each group becomes one title row followed by its services, and firstItemPosition points at
     * the title row; for example, group A with two services and group B with one give rows
     * [A-title, a1, a2, B-title, b1], with A at 0 and B at 3.
     */
    protected open fun buildServiceLists(list: ArrayList<ServiceListEntity>) {
        val serviceGroupList = arrayListOf<ServiceGroupEntity>()
        val serviceList = arrayListOf<ServiceEntity>()
        list.forEach {
            val serviceGroup = ServiceGroupEntity().apply {
                name = it.name
                firstItemPosition = serviceList.size
            }
            serviceGroupList.add(serviceGroup)

            val serviceTitle = ServiceEntity().apply {
                groupPosition = serviceGroupList.lastIndex
                groupName = it.name
            }
            serviceList.add(serviceTitle)

            it.list.forEach { entity ->
                entity.groupPosition = serviceGroupList.lastIndex
                serviceList.add(entity)
            }
        }
        // Appended after all real groups; the fragment ignores clicks on it.
        val fakeItem = ServiceGroupEntity().apply {
            isFakeItem = true
        }
        serviceGroupList.add(fakeItem)
        serviceGroupLiveData.post(serviceGroupList)
        serviceLiveData.post(serviceList)

    }

    fun loadServiceList(shopId: Int, categoryId: Int, vehicleId: Int) {
        refresh()
        OrderApi.getShopServices(shopId, categoryId, vehicleId).setSuccessListener { list ->
            if (list.isEmpty()) {
                finish()
            } else {
                buildServiceLists(list)
                retry()
            }
        }.setErrorListener { code, message ->
            showError(code, message)
        }.execute()?.let { disposable ->
            addDisposable(disposable)
        }
    }

    fun minusService(service: ServiceEntity) {
        // Counts never drop below zero; a tap at zero posts no event.
        if (service.count == 0) {
            return
        }
        service.count--
        if (service.count == 0) {
            // Removing the last unit also drops the chosen specification.
            service.currentSpecification = null
        }
        BillingEvents.selectedServiceCountChangedEvent().post(service)
    }

    open fun chooseSpecification(service: ServiceEntity, specification: SpecificationEntity, count: Int) {
        service.count = count
        updateSpecificationFactors(service, specification)
        BillingEvents.selectedServiceCountChangedEvent().post(service)
    }

    open fun plusService(service: ServiceEntity) {
        service.count++
        if (service.specificationList.size == 1 && service.count == 1) {
            updateSpecificationFactors(service, service.specificationList.single())
        }
        BillingEvents.selectedServiceCountChangedEvent().post(service)
    }

    private fun updateSpecificationFactors(service: ServiceEntity, specification: SpecificationEntity) {
        service.currentSpecification = specification

        // Rebuilt from scratch in factorIdList order; an ID found in no factor group adds no name.
        specification.factorNameList.clear()
        specification.factorIdList.forEach { factorId ->
            service.factorGroupList.forEach factorGroup@{
                it.list.firstOrNull { factorEntity -> factorEntity.id == factorId }?.also {
                    specification.factorNameList.add(it.name)
                    // Ends only this group's lambda; the next group is still searched, so an ID found
                    // in two groups adds two names.
                    return@factorGroup
                }
            }
        }
    }
}
