/*
 * Tells the app that the user's info changed by posting Unit on the user service's update bus, so
 * the bus's subscribers can refresh.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.user.provider.IUserService
import org.json.JSONObject

/**
 * 刷新用户信息
 */
class UserInfoUpdatedBridge(context: H5Context) : BaseH5Handler(context) {
    override val methodName: String
        get() = "userInfoUpdated"

    override fun handle(args: JSONObject) {
        // The call's args are unused; nothing is posted if no service or bus is returned.
        RouteManager.getService(IUserService::class.java)?.getUserInfoUpdateBus()?.post(Unit)
    }
}
