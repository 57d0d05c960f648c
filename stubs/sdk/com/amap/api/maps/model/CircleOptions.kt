// Stand-in for AMap's circle options (com.amap.api:3dmap): a circle the map keeps (it draws none).
package com.amap.api.maps.model

class CircleOptions {
    private var center: LatLng? = null
    private var radius = 0.0
    private var fillColor = 0
    private var strokeWidth = 0f
    private var strokeColor = 0

    fun center(center: LatLng) = apply { this.center = center }
    fun radius(radius: Double) = apply { this.radius = radius }
    fun fillColor(color: Int) = apply { fillColor = color }
    fun strokeWidth(width: Float) = apply { strokeWidth = width }
    fun strokeColor(color: Int) = apply { strokeColor = color }
}
