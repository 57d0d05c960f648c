// Stand-in for AMap's location options (com.amap.api.location): the settings the app gives; only
// the interval and one-shot mode change what the client does here.
package com.amap.api.location

class AMapLocationClientOption {
    enum class AMapLocationPurpose { SignIn, Transport, Sport }
    enum class AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    var locationPurpose: AMapLocationPurpose? = null
    var locationMode: AMapLocationMode = AMapLocationMode.Hight_Accuracy
    var interval: Long = 2000
    var isOnceLocation: Boolean = false
}
