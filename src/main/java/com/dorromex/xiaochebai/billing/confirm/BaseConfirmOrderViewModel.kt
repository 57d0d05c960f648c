/*
 * Base ViewModel for the confirm-order screens. It works out the order's actual total and discount
 * from the service charge and the chosen services. It also holds the chosen contact in companion
 * state, so every instance and screen shares one value. loadContactList fills that contact only
 * while it is null, selectContact replaces it, and onCleared resets it. Subclasses override the
 * empty submitOrder hook and use the order-id and submit events.
 */
package com.dorromex.xiaochebai.billing.confirm

import androidx.lifecycle.MutableLiveData
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.user.entity.ContactEntity
import com.dorromex.xiaochebai.user.provider.IUserService
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile

open class BaseConfirmOrderViewModel : BaseEventViewModel() {
    companion object {
        // Selected contact, shared by all confirm-order screens
        private var contact: ContactEntity? = null

        /**
         * In the companion, so observers from any confirm-order ViewModel or screen see the same
         * selection.
         */
        private val contactLiveData = MutableLiveData<ContactEntity?>()

        fun getContactLiveData() = contactLiveData

        @JvmStatic
        protected fun getContact() = contact

        @JvmStatic
        protected fun setContact(entity: ContactEntity?) {
            // The LiveData notifies observers, while the plain field serves getContact and the
            // null checks in loadContactList and onCleared.
            getContactLiveData().post(entity)
            contact = entity
        }
    }

    /**
     * Written only by calculatePrice, and stays empty until it runs.
     */
    private val actualTotalPrice = MutableLiveData<Int>()
    private var totalDiscount = MutableLiveData<Int>()

    private val orderIdEvent = VersionLiveData<String>()
    private val submitEvent = VersionLiveData<Unit>()

    fun calculatePrice(
        serviceList: ArrayList<ServiceEntity>,
        serviceChargeOriginalPrice: Int,
        serviceChargeActualPrice: Int
    ) {
        // Starts from the service charge. Example: charge 10 (original 50), one service at 30
        // discounted to 25 with count 2 gives actual 60 and discount 50.
        var totalActualPrice = serviceChargeActualPrice
        // The discount starts with the service charge's own markdown, here 50 - 10 = 40.
        var totalDiscount = (serviceChargeOriginalPrice - serviceChargeActualPrice)
        serviceList.forEach {
            // Every service must have a current specification, or this throws.
            val specification = it.currentSpecification!!
            // Equal prices add nothing to the discount, and the actual total grows by the same
            // amount in either branch.
            if (specification.originalPrice != specification.discountPrice) {
                totalActualPrice += specification.discountPrice * it.count
                totalDiscount += (specification.originalPrice - specification.discountPrice) * it.count
            } else {
                totalActualPrice += specification.originalPrice * it.count
            }
        }

        actualTotalPrice.post(totalActualPrice)
        this.totalDiscount.post(totalDiscount)
    }

    fun getActualTotalPrice() = actualTotalPrice

    fun getTotalDiscount() = totalDiscount

    fun getSubmitEvent() = submitEvent
    fun getOrderIdEvent() = orderIdEvent

    fun loadContactList() {
        // Skips the request while any contact is held, whether picked here or left by another
        // screen.
        if (contact != null) {
            return
        }
        RouteManager.getService(IUserService::class.java)?.getContacts()
            ?.setSuccessListener {
                // An empty list leaves the contact null, so submit validation will still report a
                // missing contact.
                if (it.isNotEmpty()) {
                    // Prefer the default contact, otherwise fall back to the list's last entry
                    setContact(it.find { it.isDefault == 1 } ?: it.last())
                }
            }?.executeWithLoading()?.let { addDisposable(it) }
    }

    fun selectContact(contact: ContactEntity) {
        setContact(contact)
    }

    override fun onCleared() {
        super.onCleared()
        // Resetting the shared contact makes the next screen fetch again, but it also clears it
        // for any other live instance.
        if (contact != null) {
            setContact(null)
        }
    }

    /**
     * Does nothing here. CabinetConfirmOrderViewModel overrides it.
     */
    open fun submitOrder(
        shop: ShopEntity,
        vehicle: VehicleProfile,
        serviceList: ArrayList<ServiceEntity>
    ) {
    }
}
