/*
 * Maps a service type code to its display icon and name from the service API resources. Unknown
 * codes map to -1 as a not-found marker before any lookup.
 */
package com.dorromex.xiaochebai.service.resource

import android.graphics.drawable.Drawable
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.serviceapi.R

object ServiceResources {
    fun getIcon(type: String): Drawable? {
        val res = when (type) {
            "L001" -> R.drawable.service_vehicle_restriction
            "W001" -> R.drawable.service_vehicle_wash_index
            "V001" -> R.drawable.service_violation
            "V002" -> R.drawable.service_vehicle_valuation
            "V003" -> R.drawable.service_vehicle_insurance
            "V004" -> R.drawable.service_annual_inspection
            else -> -1
        }
        // Unknown codes such as "X999" fall through to -1 and return null without calling
        // ResourcesUtil.
        return if (res == -1) null else ResourcesUtil.getDrawable(res)
    }

    fun getName(type: String): String {
        val res = when (type) {
            "L001" -> R.string.service_vehicle_restriction
            "W001" -> R.string.service_vehicle_wash_index
            "V001" -> R.string.service_violation
            "V002" -> R.string.service_vehicle_valuation
            "V003" -> R.string.service_vehicle_insurance
            "V004" -> R.string.service_annual_inspection
            else -> -1
        }
        // Unknown codes return an empty string rather than null, so callers can set the result
        // directly as text.
        return if (res == -1) "" else ResourcesUtil.getString(res)
    }
}
