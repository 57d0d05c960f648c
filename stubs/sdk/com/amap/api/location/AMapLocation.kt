// Stand-in for AMap's location result (com.amap.api.location): a device fix taken from the host's
// LocationManager, with the address fields the host's Geocoder gives for it, or an error code.
package com.amap.api.location

import android.location.Location

class AMapLocation : Location {
    constructor(provider: String) : super(provider)
    constructor(location: Location) : super(location)

    var errorCode: Int = LOCATION_SUCCESS
    var country: String = ""
    var province: String = ""
    var city: String = ""
    var cityCode: String = ""
    var district: String = ""
    var street: String = ""
    var streetNum: String = ""
    var address: String = ""

    override fun toString(): String =
        "AMapLocation(errorCode=$errorCode, latitude=$latitude, longitude=$longitude, province=$province, city=$city, address=$address)"

    companion object {
        const val LOCATION_SUCCESS = 0
        /** No location permission. */
        const val ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12
        /** The device has no position to give (no network position, no satellite fix). */
        const val ERROR_CODE_FAILURE_NOWIFIANDAP = 13
    }
}
