/*
 * Provider contract for routes to one vehicle service, which may be null, or to the all-services
 * screen.
 */
package com.dorromex.xiaochebai.service.provider

import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder

interface IServiceService : IServiceProvider {
    fun createServiceRoute(type: String, vehicleId: Int): RouteBuilder?

    fun getAllServiceRoute(): RouteBuilder
}
