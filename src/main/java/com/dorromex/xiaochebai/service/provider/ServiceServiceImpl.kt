/*
 * Registers the service provider under a router path and passes both route requests unchanged to
 * ServiceRoutes.
 */
package com.dorromex.xiaochebai.service.provider

import com.alibaba.android.arouter.facade.annotation.Route
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.service.route.ServiceRoutes

@Route(path = "/service/service")
class ServiceServiceImpl : IServiceService {
    /**
     * Null when the type is unknown or no vehicle is found.
     */
    override fun createServiceRoute(type: String, vehicleId: Int): RouteBuilder? {
        return ServiceRoutes.vehicleServiceRoute(type, vehicleId)
    }

    override fun getAllServiceRoute(): RouteBuilder {
        return ServiceRoutes.allServiceRoute()
    }
}
