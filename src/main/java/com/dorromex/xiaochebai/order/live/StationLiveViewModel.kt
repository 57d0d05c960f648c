/*
 * Loads live-stream details for stationId and publishes the address and camera name through two
 * LiveData fields that StationLiveActivity observes.
 */
package com.dorromex.xiaochebai.order.live

import androidx.lifecycle.MutableLiveData
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.order.api.OrderApi

class StationLiveViewModel : BaseEventViewModel() {
    /**
     * Must be set before loadStationLiveData runs; the activity sets it from the route arguments.
     */
    var stationId = ""

    val addressLiveData = MutableLiveData<String>()
    val cameraNameLiveData = MutableLiveData<String>()

    fun loadStationLiveData() {
        // refresh() runs before the request, and retry() runs in both the success and the error
        // listener.
        refresh()
        OrderApi.loadStationLive(stationId)
            .setSuccessListener {
                addressLiveData.post(it.address)
                cameraNameLiveData.post(it.cameraName)
                retry()
            }
            .setErrorListener { _, message ->
                showToast(message)
                retry()
            }
            .executeWithLoading()
            ?.let { addDisposable(it) }
    }
}
