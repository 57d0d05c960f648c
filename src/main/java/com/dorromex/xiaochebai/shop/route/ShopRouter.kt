/*
 * Collects the shop module's routes by path. The two fragment methods navigate at once with the
 * application context and cast the result to Fragment. The other builders only fill a RouteBuilder
 * with extras and leave navigation to the caller, except showMapApp, which opens a dialog. Extra
 * keys set here must match what the target screens read, as cabinet_list does for CabinetActivity.
 */
package com.dorromex.xiaochebai.shop.route

import androidx.fragment.app.Fragment
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.AppUtil
import com.dorromex.xiaochebai.common.constant.OrderType
import com.dorromex.xiaochebai.common.view.BaseView
import com.dorromex.xiaochebai.h5.provider.IH5Service
import com.dorromex.xiaochebai.shop.constant.CommentType
import com.dorromex.xiaochebai.shop.entity.CabinetEntity
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.location.ToMapAppDialog

object ShopRouter {
    fun shopListFragment(
        @OrderType orderType: Int
    ) = RouteBuilder("/shop/shopListNormal")
        .apply { withInt("shop_order_type", orderType) }
        .navigate(AppUtil.context) as Fragment

    fun shopFragment() = RouteBuilder("/shop/shop")
        .navigate(AppUtil.context) as Fragment

    fun showMapApp(
        baseView: BaseView,
        name: String,
        latitude: Double,
        longitude: Double
    ) {
        ToMapAppDialog().showWithDestination(baseView, name, latitude, longitude)
    }


    fun businessQualificationRoute(imageList: ArrayList<String>) =
        RouteBuilder("/shop/businessQualification").apply { withSerializable("image_list", imageList) }

    fun cabinetRoute(list: ArrayList<CabinetEntity>) =
        RouteBuilder("/shop/cabinet").apply { withParcelableArrayList("cabinet_list", list) }

    fun chooseShopRoute(@OrderType orderType: Int) =
        RouteBuilder("/shop/chooseShop").apply { withInt("order_type", orderType) }

    fun commentListRoute(shopId: Int, type: CommentType) = RouteBuilder("/shop/commentList").apply {
        withInt("sid", shopId)
        // The comment type travels as a Serializable, not as its numeric code.
        withSerializable("comment_type", type)
    }

    fun shopHomeRoute(
        shopId: Int,
        shopName: String,
        distance: Int?,
        @OrderType orderType: Int?
    ) = RouteBuilder("/shop/shopHome").apply {
        withInt("sid", shopId)
        withString("shop_name", shopName)
        // A null distance is sent as 0 and a null order type as 1, so the screen always receives
        // both ints.
        withInt("distance", distance ?: 0)
        withInt("order_type", orderType ?: 1)
    }

    fun storeLiveRoute(
        shopId: Int
    ) = RouteManager.getService(IH5Service::class.java)
        ?.createRoute("/storeLive/?sid=$shopId", "")

    fun shopLocationRoute(shop: ShopEntity) =
        RouteBuilder("/shop/shopLocation").apply { withParcelable("shop", shop) }
}
