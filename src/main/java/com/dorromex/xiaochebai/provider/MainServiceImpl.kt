/*
 * Lets other modules obtain the main route through the IMainService interface, registered with
 * ARouter as a service under /main/service.
 */
package com.dorromex.xiaochebai.provider

import com.alibaba.android.arouter.facade.annotation.Route
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.common.provider.IMainService
import com.dorromex.xiaochebai.route.MainRoutes

@Route(path = "/main/service")
class MainServiceImpl : IMainService {

    override fun getMainRoute(): RouteBuilder {
        return MainRoutes.mainRoute()
    }
}
