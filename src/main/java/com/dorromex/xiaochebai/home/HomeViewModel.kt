package com.dorromex.xiaochebai.home

import androidx.lifecycle.MutableLiveData
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.util.Countdown
import com.dorromex.lib.util.DateUtil
import com.dorromex.lib.util.LogUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.home.api.HomeApi
import com.dorromex.xiaochebai.home.entity.HomeMessageEntity
import com.dorromex.xiaochebai.home.entity.HourWeatherEntity
import com.dorromex.xiaochebai.home.entity.WeatherEntity
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class HomeViewModel : BaseEventViewModel() {
    val washIndexLiveData = MutableLiveData<String>()
    val restrictionLiveData = MutableLiveData<String>()
    val tempLiveData = MutableLiveData<String>()
    val messageListLiveData = MutableLiveData<ArrayList<HomeMessageEntity>>()

    private var province = ""
    private var city = ""
    private val weather24Hours = arrayListOf<HourWeatherEntity>()

    private var lastHour = ""

    private fun applyWeatherData(data: WeatherEntity) {
        washIndexLiveData.post(data.vehicleWashIndex)
        // "W" is the only value treated as having no restriction.
        if (data.vehicleRestriction == "W") {
            restrictionLiveData.post(ResourcesUtil.getString(R.string.home_vehicle_restriction_not))
        } else if (data.vehicleRestriction.length >= 2) {
            // Other values hold two digits, placed into the restriction text; a shorter or
            // missing value leaves the text as it was.
            restrictionLiveData.post(
                String.format(
                    ResourcesUtil.getString(
                        R.string.home_vehicle_restriction_content
                    ),
                    data.vehicleRestriction[0],
                    data.vehicleRestriction[1]
                )
            )
        }

        // The hourly list is replaced, not merged, so stale hours never linger.
        weather24Hours.clear()
        weather24Hours.addAll(data.weather24Hours)

        // Resetting lastHour forces updateTemperature to post again even within the same hour, so
        // fresh data replaces the old temperature.
        lastHour = ""
        updateTemperature(false)
    }

    private fun loadWeatherData() {
        HomeApi.queryWeather(province, city)
            .setSuccessListener {
                applyWeatherData(it)
            }
            .setErrorListener { _, _ ->
                LogUtil.logDebug("加载天气数据失败，延时10秒重新加载")
                // On failure the load is retried after 10 seconds, with no limit on the number of
                // retries while the view model lives. Both callbacks of runDelayed point at the
                // same reload.
                addDisposable(Countdown.runDelayed(10, { loadWeatherData() }, { loadWeatherData() }))
            }
            .executeWithLoading()
            ?.let { addDisposable(it) }
    }

    private fun updateTemperature(reloadIfMissing: Boolean = true) {
        val time = DateTime.now(DateTimeZone.forOffsetHours(8))
        val hour = time.hourOfDay
        // The temperature is posted at most once per hour of day. For example, at 14:20 after a
        // post made at 14:05, the check matches "14" and returns early.
        if (hour.toString() == lastHour) {
            LogUtil.logDebug("当前小时：${hour} 已经更新过天气，不必重新更新")
            return
        }

        val dateTime = DateUtil.formatTime(time.millis, "yyyy-MM-dd")
        // Entries are matched on today's date formatted as yyyy-MM-dd and the hour as an unpadded
        // string, such as "9" rather than "09".
        val data = weather24Hours.firstOrNull { it.date == dateTime && it.hour == hour.toString() }
        if (data == null) {
            LogUtil.logDebug("没找到当前小时：${hour} 的天气数据，加载天气数据")
            // When the current hour is absent, a reload is triggered, unless this list has just
            // been loaded: a fresh list without the hour waits for the next refresh.
            if (reloadIfMissing) loadWeatherData()
        } else {
            lastHour = hour.toString()
            tempLiveData.post(data.temp)
        }
    }

    /**
     * Location is stored before loading, because every reload and retry reads these fields.
     */
    fun setLocation(province: String, city: String) {
        this.province = province
        this.city = city

        loadWeatherData()
    }

    fun refreshMessageList() {
        HomeApi.queryHomeMessages()
            .setSuccessListener {
                messageListLiveData.post(it)
            }
            .executeWithLoading()
            ?.let { addDisposable(it) }
    }

    fun refreshWeather() {
        // With no cached hours, the list is loaded first; otherwise the cached list is reused.
        if (weather24Hours.isEmpty()) {
            LogUtil.logDebug("每小时天气数据列表为空，加载天气数据")
            loadWeatherData()
        } else {
            updateTemperature()
        }
    }
}
