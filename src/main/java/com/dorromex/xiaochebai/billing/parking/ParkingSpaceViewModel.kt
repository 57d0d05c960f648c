/*
 * Holds the form state for a parking lot, a space type, a number and photos, and turns it into a
 * ParkingSpaceEntity on submit. When parkingSpace is set, the screen edits an existing space: its
 * type seeds the state, the remote last-used type is skipped, and loadParkingLots preselects its
 * lot. Selections go out through LiveData via post, and valid submissions go out through
 * submitEvent.
 */
package com.dorromex.xiaochebai.billing.parking

import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.model.LatLng
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.api.OrderApi
import com.dorromex.xiaochebai.billing.constant.ParkingSpaceTypeFormatter
import com.dorromex.xiaochebai.billing.entity.ParkingLotEntity
import com.dorromex.xiaochebai.billing.entity.ParkingSpaceEntity
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel

class ParkingSpaceViewModel : BaseEventViewModel() {
    private lateinit var mParkingLotList: ArrayList<ParkingLotEntity>
    private var mSelectedParkingLot: ParkingLotEntity? = null
    val parkingLotLiveData = MutableLiveData<ParkingLotEntity?>()
    val parkingLotListLiveData = MutableLiveData<ArrayList<ParkingLotEntity>>()

    /**
     * -1 means no type has been chosen, and submit refuses to proceed while it stays -1.
     */
    private var mParkingSpaceType: Int = -1
    val parkingSpaceTypeText = MutableLiveData<String>()

    val submitEvent = VersionLiveData<ParkingSpaceEntity>()

    var location: LatLng? = null
    var shopId = 0

    var parkingSpace: ParkingSpaceEntity? = null
        set(value) {
            if (value != null) {
                // Only a non-null value overwrites the type, so assigning null keeps whatever type
                // was chosen before.
                mParkingSpaceType = value.parkingSpaceType
            }
            field = value
        }

    private fun updateSelectedParkingLot(parkingLot: ParkingLotEntity?) {
        parkingLotLiveData.post(parkingLot)
        mSelectedParkingLot = parkingLot
    }

    fun submit(parkingNumber: String, parkingPhotoList: List<String>) {
        if (mParkingSpaceType == -1) {
            showToastById(R.string.billing_please_choose_parking_space_type)
            return
        }
        // Either a number or at least one photo is enough; the form is rejected only when both are
        // empty.
        if (parkingNumber.isEmpty() && parkingPhotoList.isEmpty()) {
            showToastById(R.string.billing_please_input_parking_number_or_parking_photo)
            return
        }

        // A parking lot must be selected too.
        val parkingLot = mSelectedParkingLot ?: run {
            showToastById(R.string.billing_parking_space_empty)
            return
        }
        // The photo list is copied into a new ArrayList, so later changes to the caller's list do
        // not alter the posted entity.
        submitEvent.post(
            ParkingSpaceEntity(
                parkingLot,
                mParkingSpaceType,
                parkingNumber,
                ArrayList(parkingPhotoList)
            )
        )
    }

    fun clearSelectedParkingLot() {
        updateSelectedParkingLot(null)
    }

    fun onParkingLotSelected(parkingLot: ParkingLotEntity) {
        // The equality check avoids posting the same lot again, so observers are not triggered
        // when the current selection is picked a second time.
        if (mSelectedParkingLot != parkingLot) {
            updateSelectedParkingLot(parkingLot)
        }
    }

    fun selectParkingSpaceType(type: Int) {
        if (mParkingSpaceType != type) {
            mParkingSpaceType = type
            parkingSpaceTypeText.post(ParkingSpaceTypeFormatter.getParkingSpaceTypeText(type))
        }
    }

    fun loadLastParkingSpaceType() {
        if (parkingSpace != null) {
            return
        }

        OrderApi.getParkingSpaceTypes()
            .setSuccessListener {
                // The remote type is applied only if no type text is set yet, so a type the user
                // already picked wins, and a -1 from the server is ignored.
                if (parkingSpaceTypeText.value == null && it.type != -1) {
                    mParkingSpaceType = it.type
                    parkingSpaceTypeText.post(ParkingSpaceTypeFormatter.getParkingSpaceTypeText(it.type))
                }
            }.execute()
            ?.let { addDisposable(it) }
    }

    /**
     * Empty result leaves the list and selection unchanged, after retry has run.
     */
    fun loadParkingLots() {
        refresh()
        OrderApi.getParkingLots(shopId, true, location)
            .setSuccessListener {
                mParkingLotList = it
                retry()
                if (mParkingLotList.isEmpty()) {
                    return@setSuccessListener
                }

                parkingLotListLiveData.post(it)

                // When editing an existing space, the lot whose id matches its lot is preselected
                // and the listener stops. With no match, control falls through to the location
                // rule.
                if (null != parkingSpace) {
                    mParkingLotList.firstOrNull { item -> item.id == parkingSpace!!.parkingLot.id }?.run {
                        updateSelectedParkingLot(this)
                        return@setSuccessListener
                    }
                }
                // With a known location, the first lot in the returned list is preselected. With
                // neither a match nor a location, the current selection is left as it is.
                if (null != location) {
                    updateSelectedParkingLot(it.first())
                }
            }.setErrorListener { code, message ->
                showError(code, message)
            }.execute()
            ?.let { addDisposable(it) }
    }
}
