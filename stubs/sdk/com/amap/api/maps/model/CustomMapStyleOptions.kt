// Stand-in for AMap's custom map style (com.amap.api:3dmap): the style files the app gives, kept as
// given (the stand-in map draws no map to style).
package com.amap.api.maps.model

class CustomMapStyleOptions {
    private var enable = false
    private var styleData: ByteArray? = null
    private var styleExtraData: ByteArray? = null

    fun setEnable(enable: Boolean) = apply { this.enable = enable }
    fun setStyleData(data: ByteArray) = apply { styleData = data }
    fun setStyleExtraData(data: ByteArray) = apply { styleExtraData = data }
}
