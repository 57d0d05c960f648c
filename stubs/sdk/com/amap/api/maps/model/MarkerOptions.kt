// Stand-in for AMap's marker options (com.amap.api:3dmap): where a marker goes and its icon.
package com.amap.api.maps.model

class MarkerOptions {
    internal lateinit var position: LatLng
    internal lateinit var icon: BitmapDescriptor

    fun position(position: LatLng) = apply { this.position = position }
    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
}
