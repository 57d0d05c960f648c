/*
 * Backs the screen for picking where a vehicle is collected, using AMap search. Typed text goes
 * through searchByKeyword to input tips, which come back in onGetInputtips and go to inputTipList.
 * A map position from onLocationChanged instead starts a paged nearby POI search; searchAgain
 * fetches the current page for whichever mode is active. Every POI reply lands in onPoiSearched,
 * which reads keyword, location and pageIndex to drop stale replies before posting the page.
 * selectAddress passes on an address only if it lies within the shop's service radius.
 */
package com.dorromex.xiaochebai.billing.reception

import androidx.lifecycle.MutableLiveData
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Tip
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.lib.util.AppUtil
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.SearchAddressEntity
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.shop.entity.ShopEntity

class ReceptionVehicleAddressViewModel : BaseEventViewModel(),
        Inputtips.InputtipsListener,
        PoiSearch.OnPoiSearchListener {
    /**
     * Must be set before shopLatLng or selectAddress is used; the lazy shopLatLng reads it only
     * once.
     */
    lateinit var shop: ShopEntity

    val inputTipList = MutableLiveData<ArrayList<SearchAddressEntity>>()

    // 输入提示无结果时为 true
    val inputTipEmpty = VersionLiveData<Boolean>()

    val shopLatLng by lazy {
        LatLng(shop.latitude, shop.longitude)
    }

    // 定位发生变化时通知
    val locationChanged = VersionLiveData<Unit>()

    val moreResults = VersionLiveData<ArrayList<SearchAddressEntity>>()
    val lastPageResults = VersionLiveData<ArrayList<SearchAddressEntity>>()
    val searchFailed = VersionLiveData<Unit>()

    val showEmptyTip = VersionLiveData<Boolean>()

    val selectedAddressEvent = VersionLiveData<SearchAddressEntity>()

    val city = "成都"
    var selectedAddress: SearchAddressEntity? = null

    private var location: LatLonPoint? = null
    /**
     * Trimmed text from the last searchByKeyword call; while it is empty, tip replies are ignored,
     * and keyword POI replies are kept only if their query string equals it.
     */
    private var keyword = ""

    /**
     * 1-based page of the next POI request; reset to 1 when a search restarts and advanced after
     * each page that is not the last.
     */
    private var pageIndex = 1

    fun selectAddress(address: SearchAddressEntity) {
        // The straight-line distance is in metres and the service scope is multiplied by 1000, so
        // the scope is read as kilometres; e.g. a scope of 3 accepts addresses up to 3000 m away,
        // the boundary included.
        val inServiceScope = AMapUtils.calculateLineDistance(shopLatLng, LatLng(address.latitude, address.longitude)) <= shop
                .designatedDrivingConfig.serviceScope * 1000
        if (inServiceScope) {
            selectedAddressEvent.post(address)
        } else {
            showToastById(R.string.billing_beyond_the_scope_of_shop_services)
        }
    }

    fun searchByKeyword(keyword: String) {
        // The old tips are cleared first, so a blank keyword leaves an empty list and sends no
        // request.
        inputTipList.post(arrayListOf())
        inputTipEmpty.post(false)

        this.keyword = keyword.trim()

        if (this.keyword.isEmpty()) {
            return
        }

        // Tip search is limited to the fixed city; results arrive in the onGetInputtips
        // callback.
        InputtipsQuery(this.keyword, city).let {
            it.cityLimit = true
            Inputtips(AppUtil.context, it).let { searcher ->
                searcher.setInputtipsListener(this)
                searcher.requestInputtipsAsyn()
            }
        }
    }

    /**
     * With location null, searchAgain below runs a city-wide keyword query from page 1; with no
     * keyword, nothing is searched again.
     */
    fun resetLocation() {
        location = null
        locationChanged.post(Unit)
        showEmptyTip.post(false)
        if (keyword.isEmpty()) {
            return
        }
        pageIndex = 1
        searchAgain()
    }

    /**
     * location and pageIndex are set before the request goes out, because onPoiSearched compares
     * the reply against them.
     */
    fun onLocationChanged(latLng: LatLng) {
        location = LatLonPoint(latLng.latitude, latLng.longitude)
        locationChanged.post(Unit)
        showEmptyTip.post(false)

        pageIndex = 1
        searchNearby()
    }

    private fun searchNearby() {
        PoiSearch.Query(
                "", "", city
        ).let {
            it.pageSize = 10
            it.pageNum = pageIndex

            PoiSearch(AppUtil.context, it).let { poiSearch ->
                poiSearch.setBound(PoiSearch.SearchBound(location!!, 500))
                poiSearch.setOnPoiSearchListener(this)
                poiSearch.searchPOIAsyn()
            }
        }
    }

    /**
     * With a position it pages the 500-metre nearby search; otherwise it runs a keyword query with
     * no bound.
     */
    fun searchAgain() {
        if (location == null) {
            PoiSearch.Query(keyword, "", city).let {
                it.pageSize = 10
                it.pageNum = pageIndex

                PoiSearch(AppUtil.context, it).let { poiSearch ->
                    poiSearch.setOnPoiSearchListener(this)
                    poiSearch.searchPOIAsyn()
                }
            }
        } else {
            searchNearby()
        }
    }

    // region 关键字搜索结果回调
    override fun onGetInputtips(inputTips: MutableList<Tip>, errorCode: Int) {
        // 1000 表示请求成功
        if (errorCode != 1000) {
            return
        }

        if (keyword.isEmpty()) {
            return
        }

        // Tips with no POI id or no point are skipped; e.g. 8 tips where 2 lack a point give 6
        // addresses.
        val list = ArrayList<Tip>().apply {
            inputTips
                    .forEach {
                        if (it.poiID == null || it.point == null) {
                            return@forEach
                        }
                        this.add(it)
                    }
        }

        val addressList = ArrayList<SearchAddressEntity>(list.size).apply {
            list.forEach {
                this.add(SearchAddressEntity.valueOf(it))
            }
        }

        inputTipList.post(addressList)
        inputTipEmpty.post(addressList.isEmpty())
    }
    // endregion

    // region 搜索地址结果回调
    override fun onPoiItemSearched(poiItem: PoiItem, errorCode: Int) {
    }

    override fun onPoiSearched(result: PoiResult, errorCode: Int) {
        // The empty tip appears only when page 1 fails, so a failed later page leaves earlier
        // results on screen.
        if (errorCode != 1000) {
            searchFailed.post(Unit)
            if (pageIndex == 1) {
                showEmptyTip.post(true)
            }
            return
        }

        if (location == null && result.query.queryString != keyword) {
            return
        }
        // Nearby replies for an earlier centre or page are dropped too: the fix and the camera's
        // report of its move each start a search, and both replies come back.
        if (location != null && (result.bound?.center != location || result.query.pageNum != pageIndex)) {
            return
        }

        val list = ArrayList<SearchAddressEntity>().apply {
            result.pois.forEach {
                this.add(SearchAddressEntity.valueOf(it))
            }
        }

        if (list.isEmpty() && pageIndex == 1) {
            showEmptyTip.post(true)
        }

        // The last page ends the list; an earlier page is appended and moves the page counter on
        // to the next.
        if (pageIndex == result.pageCount) {
            lastPageResults.post(list)
        } else {
            moreResults.post(list)
            pageIndex++
        }
    }
    // endregion
}
