package com.dorromex.xiaochebai.launch.provider

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.RouteBuilder
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorromex.xiaochebai.launch.event.LoginEventBus
import com.dorromex.xiaochebai.launch.route.LoginRouter

/**
 * Forwards every property to LaunchRoute and LaunchBus on each read, so callers see whatever those
 * objects hold at that moment.
 */
@Route(path = "/launch/service")
class LaunchServiceImpl : ILaunchService {
    override val launchRoute: RouteBuilder?
        get() = LoginRouter.userProtocolRoute()

    override val welcomeRoute: RouteBuilder
        get() = LoginRouter.loginRoute()

    override val launchBus: EventChannel<Unit>
        get() = LoginEventBus.observeLoginSuccess()
}
