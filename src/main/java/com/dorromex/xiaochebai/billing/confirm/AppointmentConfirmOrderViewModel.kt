/*
 * Extends the base confirm-order view model with an arrival time slot and sends appointment
 * orders. selectTime stores the slot and posts its day and period text. Submitting checks the
 * time, then the contact, then calls the order API with the base's contact and actual total price.
 * Success posts the order id and a billing order-created event, while errors are shown as a toast.
 */
package com.dorromex.xiaochebai.billing.confirm

import androidx.lifecycle.MutableLiveData
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.api.OrderApi
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.entity.TimeSlot
import com.dorromex.xiaochebai.billing.eventbus.BillingEvents
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile

/**
 * 预约单确认订单ViewModel
 *
 */
class AppointmentConfirmOrderViewModel : BaseConfirmOrderViewModel() {

    private var selectedTime: TimeSlot? = null

    val timeDescText = MutableLiveData<String>()

    fun selectTime(entity: TimeSlot) {
        selectedTime = entity

        timeDescText.post(entity.dayDesc + " " + entity.periodDesc)
    }

    fun handleSubmitOrderClick(shop: ShopEntity, vehicle: VehicleProfile, serviceList: ArrayList<ServiceEntity>) {
        // The time is checked before the contact, so with both missing only the time toast
        // appears.
        if (selectedTime == null) {
            showToastById(R.string.billing_please_choose_arrival_shop_time)
            return
        }
        if (getContact() == null) {
            showToastById(R.string.billing_contact_empty)
            return
        }

        // The loading shown here is dismissed in the complete listener.
        showLoading()

        // getActualTotalPrice().value!! throws if the base has not set a total price yet.
        val disposable = OrderApi.createAppointmentOrder(
            shop,
            getContact()!!,
            vehicle,
            serviceList,
            getActualTotalPrice().value!!,
            selectedTime!!
        )
            .setSuccessListener { orderInfo ->
                getOrderIdEvent().post(orderInfo.orderId)

                BillingEvents.createOrderSuccessEvent().post(Unit)
            }
            .setErrorListener { _, message ->
                showToast(message)
            }
            .setCompleteListener {
                dismissLoading()
            }
            .execute()
        // A null disposable is skipped; otherwise it is registered through both addDisposable and
        // addViewDisposable.
        if (disposable != null) {
            addDisposable(disposable)
            addViewDisposable(disposable)
        }
    }
}
