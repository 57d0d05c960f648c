/*
 * Implements IShopService by delegating each call to ShopRouter or ShopApi, without adding logic
 * of its own.
 */
package com.dorromex.xiaochebai.shop.provider

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.common.view.BaseView
import com.dorromex.xiaochebai.shop.api.ShopApi
import com.dorromex.xiaochebai.shop.entity.CabinetEntity
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.route.ShopRouter

/**
 * The "/shop/service" path is the key under which the router finds this provider, so it must match
 * what callers look up.
 */
@Route(path = "/shop/service")
class ShopServiceImpl : IShopService {

    override fun getShopFragment(): Fragment {
        return ShopRouter.shopFragment()
    }

    override fun openNavigation(baseView: BaseView, name: String, lat: Double, lng: Double) {
        ShopRouter.showMapApp(baseView, name, lat, lng)
    }

    override fun requestShop(shopId: Int): RequestCall<ShopEntity> {
        // Only builds the request call; when and how it runs is left to the caller.
        return ShopApi.loadShop(shopId)
    }

    override fun toCabinetList(list: ArrayList<CabinetEntity>): RouteBuilder {
        return ShopRouter.cabinetRoute(list)
    }

    override fun toChooseShop(orderType: Int): RouteBuilder {
        // Takes only an order type, unlike toShopLocation, which needs a loaded ShopEntity.
        return ShopRouter.chooseShopRoute(orderType)
    }

    override fun toShopLocation(shop: ShopEntity): RouteBuilder {
        return ShopRouter.shopLocationRoute(shop)
    }

    override fun toShopHome(
        shopId: Int,
        shopName: String,
        distance: Int?,
        orderType: Int?,
    ): RouteBuilder {
        // Kotlin forbids restating default values in an override, so omitted distance or orderType
        // arrive here as the interface's null defaults and pass to ShopRouter unchanged.
        return ShopRouter.shopHomeRoute(shopId, shopName, distance, orderType)
    }
}
