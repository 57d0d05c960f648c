/*
 * Declares the user module's service contract: WeChat user and contact requests, routes to the
 * personal and contact info screens, the user-info update event channel, and the mine fragment.
 */
package com.dorromex.xiaochebai.user.provider

import androidx.fragment.app.Fragment
import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.user.entity.ContactEntity
import com.dorromex.xiaochebai.user.entity.WeChatUserEntity

interface IUserService : IServiceProvider {
    fun getWeChatUser(code: String): RequestCall<WeChatUserEntity>

    fun getPersonalInfoRoute(): RouteBuilder

    /**
     * The route is nullable, so callers must handle a missing route.
     */
    fun getContactInfoRoute(isNavigateBack: Boolean): RouteBuilder?

    fun getUserInfoUpdateBus(): EventChannel<Unit>

    fun getContacts(): RequestCall<ArrayList<ContactEntity>>

    fun getMineFragment(): Fragment
}
