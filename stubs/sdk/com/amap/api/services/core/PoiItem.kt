// Stand-in for the AMap search SDK (com.amap.api:search): one place of a place search.
package com.amap.api.services.core

class PoiItem(
    val poiId: String,
    val latLonPoint: LatLonPoint,
    val title: String,
    val snippet: String,
    val provinceName: String,
    val cityName: String,
    val adName: String
)
