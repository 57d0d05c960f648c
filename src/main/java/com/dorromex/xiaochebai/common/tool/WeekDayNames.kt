/*
 * Looks up the localized weekday name for a day number in string resources.
 */
package com.dorromex.xiaochebai.common.tool

import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.common.R

object WeekDayNames {

    fun getWeekDayName(day: Int): String {
        // Days 1 to 6 each pick their own string. Any other value, such as 7, 0 or -1, falls to
        // common_week_day7.
        return ResourcesUtil.getString(when (day) {
            1 -> R.string.common_week_day1
            2 -> R.string.common_week_day2
            3 -> R.string.common_week_day3
            4 -> R.string.common_week_day4
            5 -> R.string.common_week_day5
            6 -> R.string.common_week_day6
            else -> R.string.common_week_day7
        })
    }
}
