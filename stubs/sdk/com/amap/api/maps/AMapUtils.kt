// Stand-in for AMap's map utilities (com.amap.api:3dmap): the straight-line distance between two
// points, measured as the search stand-in measures it.
package com.amap.api.maps

import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.Places

object AMapUtils {
    /** The great-circle distance in metres. */
    @JvmStatic
    fun calculateLineDistance(a: LatLng, b: LatLng): Float =
        Places.distance(LatLonPoint(a.latitude, a.longitude), LatLonPoint(b.latitude, b.longitude)).toFloat()
}
