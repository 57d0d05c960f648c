/*
 * Turns a shop's business-hours string into a week of appointment slots for a two-level day and
 * period picker, and reports the slot the user picks. loadBusinessHours parses the hours and cuts
 * them into two-hour slots. It then builds today's remaining slots plus six following days,
 * filling dayTitleList and periodList in parallel, one entry per day. The LiveData get the titles
 * and per-day period texts in that same order, so selectPeriod can index periodList with the
 * picker's positions. selectPeriod must only be called after loadBusinessHours has filled the
 * lists.
 */
package com.dorromex.xiaochebai.billing.appointment

import androidx.lifecycle.MutableLiveData
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.TimeSlot
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.tool.WeekDayNames
import org.joda.time.DateTime

class AppointmentPeriodViewModel : BaseEventViewModel() {
    /**
     * 取车天（标题）
     */
    val dayTitleLiveData = MutableLiveData<ArrayList<String>>()

    // 服务时段
    val periodDescLiveData = MutableLiveData<ArrayList<ArrayList<String>>>()

    // 选择服务时段事件
    val selectedPeriodEvent = VersionLiveData<TimeSlot>()

    /**
     * Entry i here belongs to the same day as periodList[i]; both lists are only ever appended to.
     */
    private val dayTitleList = arrayListOf<String>()

    private val periodList = arrayListOf<ArrayList<TimeSlot>>()

    fun selectPeriod(dayPosition: Int, positionInDay: Int) {
        // A position of -1 means nothing is chosen yet, so such calls post no event.
        if (dayPosition == -1 || positionInDay == -1) {
            return
        }
        selectedPeriodEvent.post(periodList[dayPosition][positionInDay])
    }

    fun loadBusinessHours(businessHours: String) {
        val times = businessHours.split("-")
        val startTimes = times[0].split(":")
        // Converts to minutes since midnight and expects "HH:mm-HH:mm"; for example, "09:00-18:00"
        // gives 540 and 1080.
        val startHourAndMinute = startTimes[0].toInt() * 60 + startTimes[1].toInt()
        val endTimes = times[1].split(":")
        val endHourAndMinute = endTimes[0].toInt() * 60 + endTimes[1].toInt()
        val duration = 120
        val allTimeSlotList = arrayListOf<TimeSlot>()
        var startTime = startHourAndMinute
        // Cuts 120-minute slots from opening time and clips the last one to closing time, so
        // 540..1080 gives 540-660, 660-780, 780-900, 900-1020 and 1020-1080. If the end is not
        // after the start, no slot is made.
        while (true) {
            val interval = endHourAndMinute - startTime
            if (interval <= 0) {
                break
            }

            var endTime = startTime + duration
            if (endTime >= endHourAndMinute) {
                endTime = endHourAndMinute
                allTimeSlotList.add(TimeSlot(startTime, endTime))
                break
            }
            allTimeSlotList.add(TimeSlot(startTime, endTime))
            startTime = endTime
        }
        // With no slots, nothing is posted and both lists stay unchanged.
        if (allTimeSlotList.isEmpty()) {
            return
        }
        allTimeSlotList.forEach {
            it.buildPeriodDesc()
        }
        val today = DateTime.now()
        val currentHourAndMinute = today.hourOfDay * 60 + today.minuteOfHour
        // Keeps only the slots that have not ended yet: at 14:30 (870) the 780-900 slot stays and
        // the 660-780 slot is dropped. These are the same objects as in allTimeSlotList, not
        // copies.
        val todayTimeSlotList = allTimeSlotList.filterTo(arrayListOf()) {
            currentHourAndMinute < it.endHourAndMinute
        }.apply {
            forEach {
                it.buildDate(today)
            }
        }
        if (todayTimeSlotList.isNotEmpty()) {
            val todayTitle = today.dayOfWeek.let {
                "${ResourcesUtil.getString(R.string.billing_today)} (${WeekDayNames.getWeekDayName(it)})"
            }
            dayTitleList.add(todayTitle)
            todayTimeSlotList.forEach {
                it.dayDesc = todayTitle
            }
            periodList.add(todayTimeSlotList)
            // A zero-length "wait at the shop" entry is inserted first, so today's picker
            // positions are one higher than the matching cut slots.
            todayTimeSlotList.apply {
                val entity = TimeSlot(0, 0).apply {
                    startDate = today
                    endDate = today
                    dayDesc = todayTitle
                    periodDesc = ResourcesUtil.getString(R.string.billing_wait_at_the_shop)
                }
                add(0, entity)
            }
        }

        // Six more days always follow, even when today had no slots left; days 2 to 6 are titled
        // month-day, such as "03-07 (weekday)".
        for (i in 1..6) {
            val day = DateTime.now().plusDays(i)
            val dayDesc = if (i == 1) {
                val tomorrow = ResourcesUtil.getString(R.string.billing_tomorrow)
                "$tomorrow (${WeekDayNames.getWeekDayName(day.dayOfWeek)})"
            } else {
                val month = day.monthOfYear
                val d = day.dayOfMonth
                val weekDay = WeekDayNames.getWeekDayName(day.dayOfWeek)
                String.format("%02d-%02d (%s)", month, d, weekDay)
            }
            dayTitleList.add(dayDesc)
            val timeSlotList = arrayListOf<TimeSlot>()
            allTimeSlotList.forEach {
                // Each later day gets its own copy of every slot, re-dated to that day and
                // labelled with its title.
                val timeSlot = it.copy()
                timeSlot.apply {
                    buildDate(day)
                    this.dayDesc = dayTitleList.last()
                    timeSlotList.add(timeSlot)
                }
            }
            periodList.add(timeSlotList)
        }

        dayTitleLiveData.post(dayTitleList)
        // Reduces each day's slots to their period text in the same order, so the positions the
        // picker reports line up with periodList.
        val periodDescList = arrayListOf<ArrayList<String>>()
        periodList.forEach { timeSlotList ->
            val list = arrayListOf<String>()
            timeSlotList.forEach { timeSlot ->
                list.add(timeSlot.periodDesc)
            }
            periodDescList.add(list)
        }
        periodDescLiveData.post(periodDescList)
    }
}
