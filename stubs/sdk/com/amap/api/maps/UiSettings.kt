// Stand-in for AMap's map settings (com.amap.api:3dmap): kept as given; the stand-in map draws no
// controls or logo.
package com.amap.api.maps

class UiSettings internal constructor() {
    var isZoomControlsEnabled = true
    private var logoBottomMargin = 0

    fun setLogoBottomMargin(margin: Int) {
        logoBottomMargin = margin
    }
}
