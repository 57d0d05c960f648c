// Stand-in for the AMap search SDK (com.amap.api:search): an input tip.
package com.amap.api.services.help

import com.amap.api.services.core.LatLonPoint

class Tip(val poiID: String?, val point: LatLonPoint?, val name: String, val district: String, val address: String)
