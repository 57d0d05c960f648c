/*
 * One hourly weather entry, holding date, hour and temperature as strings.
 */
package com.dorromex.xiaochebai.home.entity

class HourWeatherEntity {
    var date: String = ""
    var hour: String = ""
    var temp: String = ""
}
