/*
 * Guards actions that need a vehicle. It first asks for login through UserTool, then checks the
 * vehicle service's list. If the list is empty it opens the add-vehicle page for a result;
 * otherwise it runs the action.
 */
package com.dorromex.xiaochebai.vehicle.tool

import android.app.Activity
import androidx.fragment.app.Fragment
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.user.tool.UserTool
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService

object VehicleTool {
    /**
     * The request code under which the add-vehicle page reports back.
     */
    private const val REQUEST_ADD_VEHICLE = 1002

    // Runs block only for a logged-in user who has at least one vehicle; otherwise opens the add-vehicle page.
    fun requireVehicle(activity: Activity, block: () -> Unit) {
        UserTool.requireLogin(activity) {
            // If the service can't be found, this test counts as empty. The navigation below is
            // then skipped too, so nothing happens.
            if (RouteManager.getService(IVehicleService::class.java)
                    ?.getVehicles().isNullOrEmpty()
            ) {
                RouteManager.getService(IVehicleService::class.java)?.toAddVehicle()
                    ?.navigateForResult(activity, REQUEST_ADD_VEHICLE)
            } else {
                block()
            }
        }
    }

    /**
     * Works like the Activity version, but starts the page from the fragment so the result goes
     * back to the fragment.
     */
    fun requireVehicle(fragment: Fragment, block: () -> Unit) {
        UserTool.requireLogin(fragment) {
            if (RouteManager.getService(IVehicleService::class.java)
                    ?.getVehicles().isNullOrEmpty()
            ) {
                RouteManager.getService(IVehicleService::class.java)?.toAddVehicle()
                    ?.navigateForResultFromFragment(fragment, REQUEST_ADD_VEHICLE)
            } else {
                block()
            }
        }
    }
}
