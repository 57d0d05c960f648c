package com.dorromex.xiaochebai.launch.provider

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.launch.bus.LaunchBus
import com.dorromex.xiaochebai.launch.route.LaunchRoute

/**
 * Forwards every property to LaunchRoute and LaunchBus on each read, so callers see whatever those
 * objects hold at that moment.
 */
class LaunchServiceImpl : ILaunchService {
    override val launchRoute: RouteBuilder
        get() = LaunchRoute.launchRoute

    override val welcomeRoute: RouteBuilder
        get() = LaunchRoute.welcomeRoute

    override val launchBus: EventChannel<Unit>
        get() = LaunchBus.launchEventChannel
}
