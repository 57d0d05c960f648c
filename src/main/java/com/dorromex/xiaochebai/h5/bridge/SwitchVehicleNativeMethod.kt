/*
 * Lets the page pick a vehicle natively. The handle method stores the event name and opens the
 * vehicle list with request code 1001, and handleActivityResult later emits the outcome under that
 * name.
 */
package com.dorromex.xiaochebai.h5.bridge

import android.app.Activity
import android.content.Intent
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.JsonUtil
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService
import org.json.JSONObject

class SwitchVehicleNativeMethod(context: H5Context) : BaseH5Handler(context) {
    /**
     * Holds the event name between handle and the result; a second call before the result replaces
     * it, so only the latest name receives the outcome.
     */
    private var emitName: String = ""

    override val methodName: String
        get() = "switchVehicle"

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.handleActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1001 -> {
                val obj = JSONObject()
                // On success the emitted JSON is {code: 1, vehicle, vehicleCount}, and any other
                // result code, such as a cancel, sends {code: 0}.
                if (resultCode == Activity.RESULT_OK) {
                    val service =
                        RouteManager.getService(IVehicleService::class.java)!!
                    // A missing extra reads as id 0, which is then looked up like any other id.
                    val id: Int = data!!.getIntExtra("vehicle_id", 0)
                    //设置标记代表当前是切换车辆指令
                    obj.put("code", 1)
                    service.findVehicleById(id)!!.apply {
                        obj.put("vehicle", JSONObject(JsonUtil.toJson(this)))
                    }
                    obj.put("vehicleCount", service.getVehicleCount())
                } else {
                    obj.put("code", 0)
                }
                context.bridge?.emit(emitName, obj.toString())
            }
            else -> {

            }
        }
    }

    override fun handle(args: JSONObject) {
        emitName = args.getString("emit")
        RouteManager.getService(IVehicleService::class.java)?.apply {
            toVehicleList(true)?.let { navigateTo(it, 1001) }
        }
    }
}
