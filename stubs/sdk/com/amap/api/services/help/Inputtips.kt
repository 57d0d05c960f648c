// Stand-in for the AMap search SDK (com.amap.api:search): input tips, the places of the stand-in's list
// whose name holds the keyword (in the city when the query limits it), at most 10.
package com.amap.api.services.help

import android.content.Context
import com.amap.api.services.core.Places

class Inputtips(context: Context, private val query: InputtipsQuery) {
    private var listener: InputtipsListener? = null

    fun setInputtipsListener(listener: InputtipsListener) {
        this.listener = listener
    }

    fun requestInputtipsAsyn() {
        val tips = Places.all.filter {
            it.title.contains(query.keyword) && (!query.cityLimit || Places.inCity(it, query.city))
        }.take(10).map { Tip(it.poiId, it.latLonPoint, it.title, it.provinceName + it.cityName + it.adName, it.snippet) }
        // Always success (1000); the SDK also reports failure codes.
        Places.answer { listener?.onGetInputtips(tips.toMutableList(), 1000) }
    }

    interface InputtipsListener {
        fun onGetInputtips(tips: MutableList<Tip>, code: Int)
    }
}
