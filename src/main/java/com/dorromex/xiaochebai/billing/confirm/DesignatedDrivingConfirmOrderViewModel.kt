package com.dorromex.xiaochebai.billing.confirm

import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.api.OrderApi
import com.dorromex.xiaochebai.billing.entity.SearchAddressEntity
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.eventbus.BillingEvents
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile

class DesignatedDrivingConfirmOrderViewModel : BaseConfirmOrderViewModel() {
    var selectedAddress: SearchAddressEntity? = null

    /**
     * The address is checked before the contact, so only the first missing item is reported.
     * Posting submitEvent hands control to the shared flow, which later calls
     * submitOrder(shop, vehicle, serviceList).
     */
    fun validateAndSubmit() {
        if (selectedAddress == null) {
            showToastById(R.string.billing_designated_driving_service_hint)
            return
        }

        if (getContact() == null) {
            showToastById(R.string.billing_contact_empty)
            return
        }

        getSubmitEvent().post(Unit)
    }

    override fun submitOrder(shop: ShopEntity, vehicle: VehicleProfile, serviceList: ArrayList<ServiceEntity>) {
        // The non-null assertions rely on validateAndSubmit having already checked the contact
        // and address.
        OrderApi.createDesignatedDrivingOrder(
            shop,
            getContact()!!,
            vehicle,
            serviceList,
            getActualTotalPrice().value!!,
            selectedAddress!!,
        ).setSuccessListener {
            getOrderIdEvent().post(it.orderId)
            // This bus event makes ConfirmOrderActivity finish.
            BillingEvents.createOrderSuccessEvent().post(Unit)
        }.setErrorListener { _, message ->
            showToast(message)
        }.setCompleteListener {
            // Loading is dismissed on cancel as well as on completion, so the indicator never
            // stays up.
            dismissLoading()
        }.execute()?.apply {
            // The request is registered in both lists so it is disposed with the view model and
            // with request cancellation.
            addDisposable(this)
            addViewDisposable(this)
        }
    }
}
