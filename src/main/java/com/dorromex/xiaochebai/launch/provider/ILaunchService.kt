package com.dorromex.xiaochebai.launch.provider

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder

/**
 * Contract through which other modules obtain the launch and welcome routes and the launch event
 * channel without depending on this module directly.
 */
interface ILaunchService : IServiceProvider {
    /**
     * 启动
     */
    val launchRoute: RouteBuilder?

    /**
     * 欢迎
     */
    val welcomeRoute: RouteBuilder

    /**
     * 启动事件
     */
    val launchBus: EventChannel<Unit>
}
