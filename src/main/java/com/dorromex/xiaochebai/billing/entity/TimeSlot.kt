/*
 * A time range within one day, given as minutes after midnight. It builds its start and end
 * DateTime for a chosen day and a text such as 09:00 - 14:30. The lateinit fields throw until they
 * are set, and copy carries only periodDesc.
 */
package com.dorromex.xiaochebai.billing.entity

import org.joda.time.DateTime

class TimeSlot(val startHourAndMinute: Int, val endHourAndMinute: Int) {

    lateinit var startDate: DateTime
    lateinit var endDate: DateTime

    lateinit var dayDesc: String

    // 09:00 - 14:30
    lateinit var periodDesc: String

    fun buildDate(date: DateTime) {
        val currentDate = date.withMillisOfDay(0)

        // For example, 870 minutes gives plusHours(14) and plusMinutes(30), that is 14:30 on that
        // day.
        startDate = currentDate
            .plusHours(startHourAndMinute / 60)
            .plusMinutes(startHourAndMinute % 60)

        endDate = currentDate
            .plusHours(endHourAndMinute / 60)
            .plusMinutes(endHourAndMinute % 60)
    }

    fun buildPeriodDesc() {
        val startDesc = String.format(
            "%02d:%02d",
            startHourAndMinute / 60,
            startHourAndMinute % 60
        )
        val endDesc = String.format(
            "%02d:%02d",
            endHourAndMinute / 60,
            endHourAndMinute % 60
        )

        periodDesc = "$startDesc - $endDesc"
    }

    fun copy(): TimeSlot {
        val timeSlot = TimeSlot(startHourAndMinute, endHourAndMinute)
        timeSlot.periodDesc = periodDesc
        return timeSlot
    }
}
