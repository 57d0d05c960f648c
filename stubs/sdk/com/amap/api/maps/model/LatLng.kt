// Stand-in for AMap's point (com.amap.api:3dmap): latitude and longitude in degrees; checked, the
// latitude is held to -90..90 and the longitude brought into -180..180, as AMap does.
package com.amap.api.maps.model

class LatLng @JvmOverloads constructor(latitude: Double, longitude: Double, isCheck: Boolean = true) {
    val latitude = if (isCheck) latitude.coerceIn(-90.0, 90.0) else latitude
    val longitude = if (isCheck && (longitude < -180 || longitude >= 180)) ((longitude + 180) % 360 + 360) % 360 - 180 else longitude
}
