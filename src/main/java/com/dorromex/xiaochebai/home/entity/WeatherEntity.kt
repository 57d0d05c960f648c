/*
 * Home-screen weather response. Gson maps the annotated JSON keys onto these properties, and a
 * missing hourly list stays empty.
 */
package com.dorromex.xiaochebai.home.entity

import com.google.gson.annotations.SerializedName

class WeatherEntity {
    @SerializedName("washing_index")
    var vehicleWashIndex: String = ""
    @SerializedName("limit_prompt")
    var vehicleRestriction: String = ""
    @SerializedName("weather24_hours")
    var weather24Hours: ArrayList<HourWeatherEntity> = arrayListOf()
}
