package com.dorromex.xiaochebai.shop.list

import android.os.Bundle
import android.os.SystemClock
import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.model.LatLng
import com.dorromex.lib.businessweak.observe.observeBus
import com.dorromex.lib.location.callback.LocationCallback
import com.dorromex.lib.location.entity.LocationEntity
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.paging.BasePagingFragment
import com.dorromex.xiaochebai.common.tool.LocationTool
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.api.ShopApi
import com.dorromex.xiaochebai.shop.bus.ShopCollectBus
import com.dorromex.xiaochebai.shop.entity.NearbyShopEntity
import com.dorromex.xiaochebai.shop.entity.ShopListEntity
import com.dorromex.xiaochebai.shop.route.ShopRouter
import com.chad.library.adapter.base.BaseQuickAdapter

@Route(path = "/shop/shopListNormal")
class ShopListNormalFragment :
    BasePagingFragment<BaseEventViewModel, ShopListEntity, NearbyShopEntity>() {

    private var orderType = 0
    private var location: LatLng? = null
    private var loading: Boolean = false
    /** Uptime of the last load; null until the list has loaded once. */
    private var lastRefreshTime: Long? = null
    private var currentShopId: Int = -1


    override fun getAdapter(): BaseQuickAdapter<NearbyShopEntity, *> {
        return ShopListNormalAdapter()
    }

    override fun handleResult(isRefresh: Boolean, data: ShopListEntity): Boolean {
        // Stamped on every load, including later pages, so the staleness check in dispatchVisible
        // counts from the latest load.
        lastRefreshTime = SystemClock.uptimeMillis()
        if (isRefresh) {
            // Only a refresh takes the current shop id from the response; later pages keep it.
            currentShopId = data.currentId
        }
        return super.handleResult(isRefresh, data)
    }

    override fun createRequest(isRefresh: Boolean): RequestCall<ShopListEntity> {
        if (isRefresh) {
            // A refresh sends -1, so the first page is requested without a previous current shop;
            // later pages reuse the id from the last refresh.
            currentShopId = -1
        }
        return ShopApi.loadShopList(
            orderType,
            location,
            currentShopId
        )
    }

    /**
     * Wired here rather than in initView: the base class sets its own error-retry listener and
     * only has its view delegate (lifecycle owner for the bus) once the page is built.
     */
    override fun initListeners() {
        super.initListeners()

        observeBus(ShopCollectBus.collectStateEvent()) {
            // Every row with the matching sid is updated and redrawn, not only the first.
            getPagingAdapter().data.forEachIndexed { index, item ->
                if (item.sid == it.first) {
                    item.isCollected = it.second
                    getPagingAdapter().notifyItemChanged(index + getPagingAdapter().headerLayoutCount)
                }
            }
        }

        // Retrying from the error layout locates again before reloading the list.
        getPagingStatusLayout().setOnErrorLayoutRefreshClickListener {
            requestLocation()
        }
        getPagingAdapter().setOnItemClickListener { _, _, position ->
            openShop(getPagingAdapter().data[position])
        }
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        super.initArguments(savedInstanceState)

        // This extra is required; a missing or non-Int value throws here.
        orderType = requireArguments().get("shop_order_type")!! as Int
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        getPagingStatusLayout().setErrorLayoutBackButtonVisible(false)

        addSpacingDecoration(R.dimen.dp_10, R.dimen.dp_16)
    }

    override fun dispatchVisible() {
        super.dispatchVisible()

        // Becoming visible reloads only when more than three minutes (180000 ms) have passed since
        // the last load. Before any load there is no stamp, so the first showing always loads, even
        // within three minutes of boot (uptime counts from boot, a stamp of 0 would not be stale).
        val last = lastRefreshTime
        if (last == null || SystemClock.uptimeMillis() - last > 3 * 60 * 1000) {
            requestLocation()
        }
    }

    /**
     * Left empty so the first load comes from dispatchVisible via requestLocation, not from the
     * base class.
     */
    override fun notifyFirstVisible() {
    }

    private fun requestLocation() {
        // The flag drops repeat requests while a location lookup is still pending.
        if (loading) {
            return
        }
        loading = true
        getPagingStatusLayout().showLoading()

        LocationTool.startLocation(childFragmentManager, object : LocationCallback {
            override fun onSuccess(entity: LocationEntity) {
                location = LatLng(
                    entity.latitude,
                    entity.longitude
                )
                loading = false
                getPagingHelper().refresh()
            }

            override fun onFailure(code: Int, msg: String) {
                // On failure the list still refreshes, with no location sent.
                location = null
                loading = false
                getPagingHelper().refresh()
            }
        })
    }

    private fun openShop(shop: NearbyShopEntity) {
        // Without a fixed order type, derive it from what the shop offers
        val type = if (orderType == -1) {
            if (shop.isCabinet) {
                1
            } else if (shop.isDesignatedDriving) {
                3
            } else {
                2
            }
        } else {
            orderType
        }
        ShopRouter.shopHomeRoute(shop.sid, shop.shopName, shop.distance, type).navigateFromFragment(this)
    }
}
