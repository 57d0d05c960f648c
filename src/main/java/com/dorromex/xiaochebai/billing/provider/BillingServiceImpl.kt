/*
 * Lets other modules reach billing through the router: the class registered at this route path
 * returns a route builder for the choose-service page and the order-created event channel, handing
 * both calls on to BillingRoutes and BillingEvents.
 */
package com.dorromex.xiaochebai.billing.provider

import com.alibaba.android.arouter.facade.annotation.Route
import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.billing.eventbus.BillingEvents
import com.dorromex.xiaochebai.billing.route.BillingRoutes
import com.dorromex.xiaochebai.shop.entity.ServiceCategoryEntity
import com.dorromex.xiaochebai.shop.entity.ShopEntity

@Route(path = "/billing/service")
class BillingServiceImpl : IBillingService {
    override fun createBillingPage(shop: ShopEntity, category: ServiceCategoryEntity?, type: Int): RouteBuilder {
        return BillingRoutes.chooseServiceRoute(shop, category, type)
    }

    override fun getBillingEvent(): EventChannel<Unit> {
        return BillingEvents.createOrderSuccessEvent()
    }
}
