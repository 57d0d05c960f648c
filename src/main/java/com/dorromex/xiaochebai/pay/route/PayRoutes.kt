/*
 * Creates RouteBuilder targets for the pay module's pages, each naming a path and attaching
 * arguments under fixed keys. The receiving pages read those same keys, so renaming a key here
 * breaks the hand-off.
 */
package com.dorromex.xiaochebai.pay.route

import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.order.entity.OrderItemEntity
import com.dorromex.xiaochebai.pay.entity.OpenBoxEntity

object PayRoutes {
    /**
     * openBoxEntity may be null and is still attached under "open_box". The amount goes under the
     * key "price", not "amount".
     */
    fun payRoute(shopId: Int, orderId: String, amount: Int, openBoxEntity: OpenBoxEntity?): RouteBuilder {
        return RouteBuilder("/pay/pay").apply {
            withInt("shop_id", shopId)
            withString("order_id", orderId)
            withInt("price", amount)
            withParcelable("open_box", openBoxEntity)
        }
    }

    fun paySuccessRoute(shopId: Int, orderId: String, openBoxEntity: OpenBoxEntity?): RouteBuilder {
        return RouteBuilder("/pay/paySuccess").apply {
            withInt("shop_id", shopId)
            withString("order_id", orderId)
            withParcelable("open_box", openBoxEntity)
        }
    }

    /**
     * Unlike payRoute and paySuccessRoute, this route requires a non-null OpenBoxEntity alongside
     * the order list.
     */
    fun chooseOrderRoute(list: ArrayList<OrderItemEntity>, entity: OpenBoxEntity): RouteBuilder {
        return RouteBuilder("/pay/chooseOrder").apply {
            withParcelableArrayList("order_list", list)
            withParcelable("open_box", entity)
        }
    }

    /**
     * This is the only route here with no OpenBoxEntity; it carries a save-key flag and a cabinet
     * address instead.
     */
    fun scanRoute(orderId: String, isSaveKey: Boolean, cabinetAddress: String): RouteBuilder {
        return RouteBuilder("/pay/scan").apply {
            withString("order_id", orderId)
            withBoolean("is_save_key", isSaveKey)
            withString("cabinet_address", cabinetAddress)
        }
    }
}
