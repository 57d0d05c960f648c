// Stand-in for the AMap search SDK (com.amap.api:search): one page of a place search, with the
// query and the bound (if any) it answers.
package com.amap.api.services.poisearch

import com.amap.api.services.core.PoiItem

class PoiResult(val query: PoiSearch.Query, val pois: ArrayList<PoiItem>, val pageCount: Int, val bound: PoiSearch.SearchBound?)
