/*
 * Contract that other modules use through the service-provider lookup to open the billing page for
 * a shop, with an optional category and a type, and to get the billing event channel.
 */
package com.dorromex.xiaochebai.billing.provider

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.shop.entity.ServiceCategoryEntity
import com.dorromex.xiaochebai.shop.entity.ShopEntity

interface IBillingService : IServiceProvider {
    fun createBillingPage(shop: ShopEntity, category: ServiceCategoryEntity?, type: Int): RouteBuilder
    fun getBillingEvent(): EventChannel<Unit>
}
