// Stand-in for AMap's bounds (com.amap.api:3dmap): the south-west and north-east corners of the
// points included.
package com.amap.api.maps.model

class LatLngBounds internal constructor(val southwest: LatLng, val northeast: LatLng) {
    class Builder internal constructor() {
        private val points = ArrayList<LatLng>()

        fun include(point: LatLng): Builder {
            points.add(point)
            return this
        }

        fun build() = LatLngBounds(
            LatLng(points.minOf { it.latitude }, points.minOf { it.longitude }),
            LatLng(points.maxOf { it.latitude }, points.maxOf { it.longitude })
        )
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
