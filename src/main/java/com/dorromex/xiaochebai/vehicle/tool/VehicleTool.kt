package com.dorromex.xiaochebai.vehicle.tool

import android.app.Activity
import androidx.fragment.app.Fragment
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.user.tool.UserTool
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService

object VehicleTool {
    // Runs block only for a logged-in user who has at least one vehicle; otherwise opens the add-vehicle page.
    fun requireVehicle(activity: Activity, block: () -> Unit) {
        UserTool.requireLoginActivity(activity) {
            // A missing service counts as having no vehicles, and then navigation is skipped too.
            if (RouteManager.getService(IVehicleService::class.java)
                    ?.getVehicles().isNullOrEmpty()
            ) {
                RouteManager.getService(IVehicleService::class.java)?.toAddVehicle()
                    ?.navigateForResult(activity)
            } else {
                block()
            }
        }
    }

    /**
     * Fragment form of the activity overload, with the same login and vehicle checks.
     */
    fun requireVehicle(fragment: Fragment, block: () -> Unit) {
        UserTool.requireLoginFragment(fragment) {
            if (RouteManager.getService(IVehicleService::class.java)
                    ?.getVehicles().isNullOrEmpty()
            ) {
                RouteManager.getService(IVehicleService::class.java)?.toAddVehicle()
                    ?.navigateForResultFromFragment(fragment)
            } else {
                // Runs only when the service returned a non-empty list.
                block()
            }
        }
    }
}
