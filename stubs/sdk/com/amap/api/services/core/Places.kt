// Stand-in for the AMap search SDK (com.amap.api:search): the place list the stand-in searches
// (places.json beside this file, on the classpath) and the distance between two points.
package com.amap.api.services.core

import android.os.Handler
import android.os.Looper
import org.json.JSONArray
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal object Places {
    val all: List<PoiItem> by lazy {
        val text = Places::class.java.getResourceAsStream("places.json")!!.bufferedReader(Charsets.UTF_8).use { it.readText() }
        val array = JSONArray(text)
        (0 until array.length()).map { array.getJSONObject(it) }.map {
            PoiItem(it.getString("id"), LatLonPoint(it.getDouble("lat"), it.getDouble("lon")), it.getString("name"),
                it.getString("address"), it.getString("province"), it.getString("city"), it.getString("district"))
        }
    }

    /** Great-circle distance in metres. */
    fun distance(a: LatLonPoint, b: LatLonPoint): Double {
        val r = Math::toRadians
        val h = sin(r(b.latitude - a.latitude) / 2).pow(2) +
            cos(r(a.latitude)) * cos(r(b.latitude)) * sin(r(b.longitude - a.longitude) / 2).pow(2)
        return 2 * 6371000 * asin(sqrt(h))
    }

    /** In the city asked for ("成都" matches "成都市"); an empty city matches all. */
    fun inCity(place: PoiItem, city: String) = city.isEmpty() || place.cityName.startsWith(city)

    /** Answers on the main thread, as the SDK's listeners are called. */
    fun answer(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
