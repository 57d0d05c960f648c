// Stand-in for the AMap search SDK (com.amap.api:search): place search in the stand-in's list, by
// keyword (name or address) in a city, or around a point within a radius (nearest first), a page
// at a time (pages count from 1).
package com.amap.api.services.poisearch

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.Places

class PoiSearch(context: Context, private val query: Query) {
    private var bound: SearchBound? = null
    private var listener: OnPoiSearchListener? = null

    fun setBound(bound: SearchBound) {
        this.bound = bound
    }

    fun setOnPoiSearchListener(listener: OnPoiSearchListener) {
        this.listener = listener
    }

    fun searchPOIAsyn() {
        val b = bound
        var found = Places.all.filter {
            // The category is ignored here; the SDK filters by it.
            Places.inCity(it, query.city) && (it.title.contains(query.queryString) || it.snippet.contains(query.queryString))
        }
        if (b != null) {
            found = found.filter { Places.distance(it.latLonPoint, b.center) <= b.radiusInMeters }
                .sortedBy { Places.distance(it.latLonPoint, b.center) }
        }
        val pageCount = (found.size + query.pageSize - 1) / query.pageSize
        val page = found.drop((query.pageNum - 1) * query.pageSize).take(query.pageSize)
        // Always success (1000), unlike the SDK.
        Places.answer { listener?.onPoiSearched(PoiResult(query, ArrayList(page), pageCount, b), 1000) }
    }

    class Query(val queryString: String, val category: String, val city: String) {
        var pageSize = 20
        var pageNum = 1
    }

    class SearchBound(val center: LatLonPoint, val radiusInMeters: Int)

    interface OnPoiSearchListener {
        fun onPoiSearched(result: PoiResult, code: Int)
        fun onPoiItemSearched(item: PoiItem, code: Int)
    }
}
