// Stand-in for AMap's marker (com.amap.api:3dmap): shown as a child view of the map view, which
// places it and takes its taps.
package com.amap.api.maps.model

import android.view.View
import com.amap.api.maps.MapView

class Marker internal constructor(private val mapView: MapView, internal val position: LatLng, internal val view: View) {
    fun destroy() {
        mapView.removeView(view)
        mapView.markers.remove(this)
    }

    /** Above the other markers. */
    fun setToTop() {
        view.bringToFront()
    }
}
