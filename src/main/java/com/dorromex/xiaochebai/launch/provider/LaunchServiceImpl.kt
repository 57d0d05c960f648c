package com.dorromex.xiaochebai.launch.provider

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.RouteBuilder
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorromex.xiaochebai.launch.event.LoginEventBus
import com.dorromex.xiaochebai.launch.route.LoginRouter

/**
 * Forwards every property to LoginRouter and LoginEventBus on each read, so callers see whatever those
 * objects hold at that moment.
 */
@Route(path = "/launch/service")
class LaunchServiceImpl : ILaunchService {
    override val privacyPolicyRoute: RouteBuilder?
        get() = LoginRouter.privacyPolicyRoute()

    override val loginRoute: RouteBuilder
        get() = LoginRouter.loginRoute()

    override val loginSuccessBus: EventChannel<Unit>
        get() = LoginEventBus.getLoginSuccessEvent()
}
