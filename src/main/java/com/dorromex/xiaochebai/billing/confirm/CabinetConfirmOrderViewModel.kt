/*
 * ViewModel for cabinet orders, built on the base confirm-order state. It keeps the chosen parking
 * space and exposes its lot name and number as service info and tip. validateAndSubmit checks for
 * a parking space and a contact before posting the submit event. submitOrder uploads any parking
 * photos first. It then calls createCabinetOrder with their urls, which sends the order with the
 * shared contact and actual total, and on success posts the order id and a global order-created
 * event.
 */
package com.dorromex.xiaochebai.billing.confirm

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.api.OrderApi
import com.dorromex.xiaochebai.billing.entity.ParkingSpaceEntity
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.eventbus.BillingEvents
import com.dorromex.xiaochebai.common.constant.UploadImageType
import com.dorromex.xiaochebai.common.tool.UploadImageTool
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile

class CabinetConfirmOrderViewModel : BaseConfirmOrderViewModel() {
    private var parkingSpace: ParkingSpaceEntity? = null

    private val serviceInfo = MutableLiveData<String>()
    private val serviceTip = MutableLiveData<String>()

    private fun createCabinetOrder(
        shop: ShopEntity,
        vehicle: VehicleProfile,
        serviceList: ArrayList<ServiceEntity>,
        imageUrlList: ArrayList<String>
    ) {
        // Needs a contact, a computed actual total (calculatePrice must have run) and a parking
        // space. Any null here throws.
        OrderApi.createParkingOrder(
            shop,
            getContact()!!,
            vehicle,
            serviceList,
            getActualTotalPrice().value!!,
            parkingSpace!!,
            imageUrlList
        ).setSuccessListener {
            // The order id goes to the screen, and the global event tells other parts of the app
            // that an order was created.
            getOrderIdEvent().post(it.orderId)
            BillingEvents.createOrderSuccessEvent().post(Unit)
        }.setErrorListener { _, msg ->
            showToast(msg)
        }.setCompleteListener {
            // Closes the loading shown in submitOrder, on success or error.
            dismissLoading()
        }.executeWithLoading()
            ?.let {
                addDisposable(it)
                addViewDisposable(it)
            }
    }

    override fun submitOrder(
        shop: ShopEntity,
        vehicle: VehicleProfile,
        serviceList: ArrayList<ServiceEntity>
    ) {
        // Assumes a parking space is set, which validateAndSubmit checks before posting the submit
        // event.
        if (parkingSpace!!.parkingPhotoList.isEmpty()) {
            showLoading()
            // With no photos, the order is created at once with an empty url list.
            createCabinetOrder(shop, vehicle, serviceList, ArrayList())
        } else {
            showLoading()
            // Upload the parking photos first, then create the order with their urls
            UploadImageTool.upload(UploadImageType.PARKING_SPACE,
                parkingSpace!!.parkingPhotoList.map { Uri.parse(it) } as ArrayList<Uri>, {
                    createCabinetOrder(shop, vehicle, serviceList, it)
                }, {
                    // An upload failure shows the message and closes the loading without creating
                    // an order.
                    showToast(it)
                    dismissLoading()
                }).let {
                addViewDisposable(it)
            }
        }
    }

    fun getServiceInfo() = serviceInfo

    fun getServiceTip() = serviceTip

    fun getParkingSpace() = parkingSpace

    fun selectParkingSpace(entity: ParkingSpaceEntity) {
        parkingSpace = entity
        serviceInfo.post(entity.parkingLot.name)
        // An empty parking number falls back to a placeholder string for the tip.
        if (entity.parkingNumber.isEmpty()) {
            serviceTip.post(ResourcesUtil.getString(R.string.billing_parking_number_empty))
        } else {
            serviceTip.post(entity.parkingNumber)
        }
    }

    fun validateAndSubmit() {
        // Parking space is checked first, so if both are missing only its message appears.
        if (parkingSpace == null) {
            showToastById(R.string.billing_parking_space_empty)
            return
        }

        if (getContact() == null) {
            showToastById(R.string.billing_contact_empty)
            return
        }

        // Only signals the screen. submitOrder is not called here.
        getSubmitEvent().post(Unit)
    }
}
