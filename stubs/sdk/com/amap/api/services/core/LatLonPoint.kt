// Stand-in for the AMap search SDK (com.amap.api:search, whose answers come from its vendor's server):
// a point in latitude / longitude.
package com.amap.api.services.core

class LatLonPoint(val latitude: Double, val longitude: Double)
