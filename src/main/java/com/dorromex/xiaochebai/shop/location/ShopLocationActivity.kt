/*
 * Shows one shop on a map and, once the user's position is known, how far away it is.
 * initArguments reads the shop from the "shop" route extra, and initData relies on that having run
 * first: it pins the status-bar padding, centres the map on the shop and fills in the name and
 * address. loadData then asks LocationTool for the user's position. The buttons call the shop or
 * hand its name and coordinates to ShopRouter.
 */
package com.dorromex.xiaochebai.shop.location

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.location.callback.LocationCallback
import com.dorromex.lib.location.entity.LocationEntity
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.PhoneUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.map.BaseMapActivity
import com.dorromex.xiaochebai.common.tool.LocationTool
import com.dorromex.xiaochebai.common.widget.TitleLayout
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.format.ShopFormatter
import com.dorromex.xiaochebai.shop.route.ShopRouter

/**
 * 门店定位
 */
@Route(path = "/shop/shopLocation")
class ShopLocationActivity : BaseMapActivity<BaseEventViewModel>() {
    /**
     * Assigned only in initArguments. The !! there throws if the extra is missing, so every later
     * read assumes a shop is present.
     */
    private lateinit var mShop: ShopEntity

    private lateinit var mShopLatLng: LatLng
    /**
     * Null until a location fix arrives. The button that reads it is made visible only in that
     * same success callback.
     */
    private var userLatLng: LatLng? = null

    override fun getLayoutId(): Int = R.layout.shop_activity_shop_location

    override fun initListeners() {
        super.initListeners()
        findViewById<ImageButton>(R.id.ibToUserLocation).onClick {
            // The camera moves in two steps, position first and then zoom 16, matching the shop
            // view in setupMapStyle.
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(userLatLng))
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(16f))
        }
        findViewById<CustomTextView>(R.id.tvContactShop).onClick {
            PhoneUtil.callPhone(this, mShop.shopPhone)
        }
        findViewById<CustomTextView>(R.id.tvNavigation).onClick {
            ShopRouter.showMapApp(this, mShop.shopName, mShop.latitude, mShop.longitude)
        }
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        mShop = RouteExtras(this).getParcelable<ShopEntity>("shop")!!
        // One point shared by the shop marker, the initial camera and the distance calculation.
        mShopLatLng = LatLng(mShop.latitude, mShop.longitude)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        StatusBarUtil.setTransparentStatusBar(this)
        StatusBarUtil.setNavBarVisible(window, true)

        // Used twice below: once as the placeholder view's height and once as the title bar's top
        // margin, so the title sits just under the now transparent status bar.
        val statusBarHeight = StatusBarUtil.getStatusBarHeight()

        // 状态栏高度
        val viewStatusBar = findViewById<View>(R.id.viewStatusBar)
        viewStatusBar.layoutParams.apply {
            height = statusBarHeight
            // Reassigning the params, rather than only mutating them, makes the view lay itself
            // out again with the new height.
            viewStatusBar.layoutParams = this
        }

        // 标题
        val titleLayout = findViewById<TitleLayout>(R.id.titleLayout)
        (titleLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = statusBarHeight
            titleLayout.layoutParams = this
        }

        // Runs after initArguments because it reads mShopLatLng.
        setupMapStyle()

        findViewById<TextView>(R.id.tvShopName).text = mShop.shopName
        findViewById<TextView>(R.id.tvShopAddress).text = mShop.address
    }

    override fun loadData() {
        super.loadData()
        // Location starts only after the map and views are set up, so the callback can find its
        // views and add markers.
        locateUser()
    }

    /**
     * 设置地图样式
     */
    private fun setupMapStyle() {
        mAMap.uiSettings.setLogoBottomMargin(ResourcesUtil.getDimensionPixelSize(R.dimen.dp_10))
        // The shop marker stays when the user marker is added later, so a successful fix shows
        // both points.
        addMarker(mShopLatLng, R.drawable.shop_location_activated)

        mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mShopLatLng))
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(16f))
    }

    /**
     * 定位用户
     */
    private fun locateUser() {
        LocationTool.startLocation(supportFragmentManager, object : LocationCallback {
            override fun onFailure(code: Int, msg: String) {
                // The label falls back to plain navigation text, userLatLng stays null and the
                // jump-to-user button is not revealed.
                findViewById<CustomTextView>(R.id.tvNavigation).setText(R.string.shop_navigation)
            }

            override fun onSuccess(entity: LocationEntity) {
                userLatLng = LatLng(entity.latitude, entity.longitude)
                this@ShopLocationActivity.visible(findViewById<ImageButton>(R.id.ibToUserLocation))
                addMarker(userLatLng!!, R.drawable.common_map_user_location)
                // 距离
                val distance = AMapUtils.calculateLineDistance(mShopLatLng, userLatLng!!).toInt()
                findViewById<TextView>(R.id.tvNavigation).text =
                    String.format(ResourcesUtil.getString(R.string.shop_location_distance), ShopFormatter.formatDistance(distance))
            }
        })
    }
}
