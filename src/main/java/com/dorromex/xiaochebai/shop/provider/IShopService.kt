/*
 * Declares the shop module's operations that other modules call through the routing
 * service-provider lookup: the shop fragment, map navigation, loading one shop, and route builders
 * for the shop screens.
 */
package com.dorromex.xiaochebai.shop.provider

import androidx.fragment.app.Fragment
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.common.view.BaseView
import com.dorromex.xiaochebai.shop.entity.CabinetEntity
import com.dorromex.xiaochebai.shop.entity.ShopEntity

interface IShopService : IServiceProvider {

    fun getShopFragment(): Fragment

    fun openNavigation(baseView: BaseView, name: String, lat: Double, lng: Double)

    fun requestShop(shopId: Int): RequestCall<ShopEntity>

    /**
     * Takes an ArrayList rather than a List, so callers must pass that concrete type.
     */
    fun toCabinetList(list: ArrayList<CabinetEntity>): RouteBuilder

    fun toChooseShop(orderType: Int): RouteBuilder

    fun toShopLocation(shop: ShopEntity): RouteBuilder

    /**
     * distance and orderType default to null so callers without a distance or order type can omit
     * them.
     */
    fun toShopHome(shopId: Int, shopName: String, distance: Int? = null, orderType: Int? = null): RouteBuilder
}
