/*
 * Implements the user service by handing each call to UserApi, UserRouter or UserInfoEvents. It
 * keeps no state of its own, so each result comes straight from those objects.
 */
package com.dorromex.xiaochebai.user.provider

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.user.api.UserApi
import com.dorromex.xiaochebai.user.event.UserInfoEvents
import com.dorromex.xiaochebai.user.route.UserRouter
import com.dorromex.xiaochebai.user.entity.ContactEntity
import com.dorromex.xiaochebai.user.entity.WeChatUserEntity

/**
 * ARouter registers this class under this path, so other modules can reach it through the
 * interface rather than by naming the class.
 */
@Route(path = "/user/service")
class UserServiceImpl : IUserService {
    override fun getWeChatUser(code: String): RequestCall<WeChatUserEntity> {
        return UserApi.fetchWeChatUser(code)
    }

    override fun getPersonalInfoRoute(): RouteBuilder {
        return UserRouter.getImproveDataRoute()
    }

    /**
     * The navigate-back flag passes through unchanged, and a null route from UserRouter reaches
     * the caller as null.
     */
    override fun getContactInfoRoute(isNavigateBack: Boolean): RouteBuilder? {
        return UserRouter.getContactsRoute(isNavigateBack)
    }

    override fun getUserInfoUpdateBus(): EventChannel<Unit> {
        return UserInfoEvents.updateSuccessEvent
    }

    override fun getContacts(): RequestCall<ArrayList<ContactEntity>> {
        return UserApi.fetchContacts()
    }

    override fun getMineFragment(): Fragment {
        return UserRouter.createUserFragment()
    }
}
