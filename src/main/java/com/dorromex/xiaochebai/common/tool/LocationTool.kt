/*
 * Gets a one-shot device location from the AMap client and shares one running request among all
 * callers. startLocation first goes through PermissionTool; if its second block runs, a prompt
 * dialog lets the user continue or decline. enqueueLocation adds the callback to a shared list and
 * starts the client only when no request is running. The listener gives the converted result or
 * the error code to every queued callback, then clears the list, resets the flag and stops the
 * client, so the next call starts a new request.
 */
package com.dorromex.xiaochebai.common.tool

import androidx.fragment.app.FragmentManager

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.dorromex.lib.location.callback.LocationCallback
import com.dorromex.lib.location.entity.LocationEntity
import com.dorromex.lib.util.AppUtil
import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.common.dialog.LocationPermissionPromptDialog

object LocationTool {
    private val locationClient = AMapLocationClient(AppUtil.context)
    private val callbacks: MutableList<LocationCallback> = mutableListOf()

    /**
     * Guarded by the synchronized enqueueLocation and reset by the listener after each result.
     */
    private var isLocating = false

    init {
        // The listener and options are attached once, on first access to the object, before any
        // startLocation call can reach the client.
        setupClient()
    }

    private fun setupClient() {
        locationClient.setLocationListener(LocationListener)
        locationClient.setLocationOption(createClientOption())
    }

    private fun createClientOption(): AMapLocationClientOption {
        return AMapLocationClientOption().apply {
            this.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.Transport
            this.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // The 1000 ms interval only matters while the client runs, and the listener stops it
            // after the first result.
            this.interval = 1000
        }
    }

    fun startLocation(fm: FragmentManager, callback: LocationCallback) {
        PermissionTool.requestLocationPermission({
            enqueueLocation(callback)
        }, {
            LocationPermissionPromptDialog().show(fm, {
                enqueueLocation(callback)
            }) {
                // The decline path reports -1 with an empty message, and this callback is never
                // added to the list.
                callback.onFailure(-1, "")
            }
        })
    }

    @Synchronized
    private fun enqueueLocation(callback: LocationCallback) {
        callbacks.add(callback)
        // A second caller during a running request joins the list instead of restarting the
        // client, so one result answers both.
        if (isLocating) {
            LogUtil.logDebug("当前正在定位中，已经定位回调加入定位回调列表")
            return
        }

        LogUtil.logDebug("开始定位")
        isLocating = true
        locationClient.startLocation()
    }

    private object LocationListener : AMapLocationListener {
        override fun onLocationChanged(location: AMapLocation) {
            LogUtil.logDebug("定位结果：$location")

            if (location.errorCode == AMapLocation.LOCATION_SUCCESS) {
                LogUtil.logDebug("定位成功")

                val entity = location.convertLocation()
                callbacks.forEach {
                    it.onSuccess(entity)
                }
            } else {
                LogUtil.logDebug("定位失败")

                callbacks.forEach {
                    it.onFailure(location.errorCode, "")
                }
            }

            // The list is cleared after notifying and before the flag resets, so a later enqueue
            // starts with only its own callback.
            callbacks.clear()
            isLocating = false
            locationClient.stopLocation()
        }
    }

    /**
     * Maps AMap's address fields into the library entity, and AMap's streetNum becomes
     * streetNumber.
     */
    private fun AMapLocation.convertLocation(): LocationEntity {
        return LocationEntity().apply {
            this.latitude = this@convertLocation.latitude
            this.longitude = this@convertLocation.longitude
            this.country = this@convertLocation.country
            this.province = this@convertLocation.province
            this.city = this@convertLocation.city
            this.cityCode = this@convertLocation.cityCode
            this.district = this@convertLocation.district
            this.street = this@convertLocation.street
            this.streetNumber = this@convertLocation.streetNum
            this.address = this@convertLocation.address
        }
    }
}
