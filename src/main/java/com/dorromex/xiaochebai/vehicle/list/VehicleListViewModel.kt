/*
 * Sets a vehicle as the default through VehicleApi, shows loading while the request runs and
 * toasts any error.
 */
package com.dorromex.xiaochebai.vehicle.list

import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.vehicle.api.VehicleApi
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile
import com.dorromex.xiaochebai.vehicle.manger.VehicleManager

class VehicleListViewModel : BaseEventViewModel() {

    fun setAsDefaultVehicle(vehicle: VehicleProfile) {
        // A vehicle that is already the default is only logged, and no request is sent.
        if (vehicle.isDefault) {
           LogUtil.logDebug("当前车辆就是默认车辆，不需要设为默认车辆")
        } else {
            showLoading()
            VehicleApi.putVehicle(vehicle.id)
                .setSuccessListener {
                    // VehicleManager reloads the list so the new default appears.
                    VehicleManager.refreshVehicleList()
                }
                .setErrorListener { _, message ->
                    showToast(message)
                }
                .setCompleteListener { dismissLoading() }
                .executeWithLoading()
                ?.let { addViewDisposable(it) }
        }
    }
}
