package com.dorromex.xiaochebai.launch.provider

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder

/**
 * Contract through which other modules obtain the privacy policy and login routes and the login
 * success channel without depending on this module directly.
 */
interface ILaunchService : IServiceProvider {
    /**
     * 隐私政策
     */
    val privacyPolicyRoute: RouteBuilder?

    /**
     * 登录
     */
    val loginRoute: RouteBuilder

    /**
     * 登录成功事件
     */
    val loginSuccessBus: EventChannel<Unit>
}
