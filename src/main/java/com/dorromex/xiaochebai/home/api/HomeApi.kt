/*
 * Builds GET requests for the home screen's weather and messages. Each request is wrapped in a
 * NetRequestImpl whose converter parses the reply into a WeatherEntity or a list of
 * HomeMessageEntity.
 */
package com.dorromex.xiaochebai.home.api

import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.xiaochebai.common.converter.JsonArrayConverter
import com.dorromex.xiaochebai.common.converter.JsonObjectConverter
import com.dorromex.xiaochebai.common.tool.HttpTool
import com.dorromex.xiaochebai.home.entity.HomeMessageEntity
import com.dorromex.xiaochebai.home.entity.WeatherEntity

object HomeApi {
    /**
     * Province and city are sent as extra parameters, and caching is turned off. The header flag
     * passed here is false.
     */
    fun queryWeather(province: String, city: String): RequestCall<WeatherEntity> {
        val request = HttpUtil.get("v1.0/query/weather")
        request.addExtraParam("province", province)
        request.addExtraParam("city", city)
        request.disableCache()
        HttpTool.applyRequestHeaders(request, false)
        return NetRequestImpl(request, JsonObjectConverter(WeatherEntity::class.java))
    }
    /**
     * Unlike queryWeather, this does not call disableCache and passes true as the header flag.
     * JsonArrayConverter turns the reply into an ArrayList.
     */
    fun queryHomeMessages(): RequestCall<ArrayList<HomeMessageEntity>> {
        val request = HttpUtil.get("v1.0/msg/home_msg")
        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(request, JsonArrayConverter(HomeMessageEntity::class.java))
    }
}
