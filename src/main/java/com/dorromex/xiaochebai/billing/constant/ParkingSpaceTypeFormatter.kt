/*
 * Turns an integer parking space type code into its display string.
 */
package com.dorromex.xiaochebai.billing.constant

import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.billing.R

/**
 * 车位类型文本格式化工具类
 */
object ParkingSpaceTypeFormatter {
  /**
   * 车位类型文本格式化
   */
  fun getParkingSpaceTypeText(type: Int): String {
    // Codes 0 to 3 each map to a string resource; any other code, such as 5, gets -1 and produces
    // an empty string.
    val resId = when (type) {
      0 -> R.string.billing_parking_space_fixed
      1 -> R.string.billing_parking_space_monthly_rental_fixed
      2 -> R.string.billing_parking_space_monthly_rental_not_fixed
      3 -> R.string.billing_parking_space_temporary
      else -> -1
    }
    return if (resId == -1) {
      ""
    } else {
      ResourcesUtil.getString(resId)
    }
  }
}
