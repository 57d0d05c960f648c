// Stand-in for AMap's camera position (com.amap.api:3dmap): the point at the map's centre and the zoom.
package com.amap.api.maps.model

class CameraPosition(val target: LatLng, val zoom: Float)
