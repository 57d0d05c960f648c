/*
 * Builds RouteBuilder targets for the login-flow screens and passes the phone and LoginEntity as
 * extras. The agreement and privacy routes come from the H5 service and are null when getService
 * returns null.
 */
package com.dorromex.xiaochebai.launch.route

import com.dorromex.lib.route.RouteBuilder
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.h5.provider.IH5Service
import com.dorromex.xiaochebai.launch.R
import com.dorromex.xiaochebai.launch.entity.LoginEntity

object LoginRouter {
    fun bindPhoneRoute(entity: LoginEntity): RouteBuilder {
        return RouteBuilder("/launch/bindPhone").apply {
            withParcelable("login", entity)
        }
    }

    fun loginRoute(): RouteBuilder {
        return RouteBuilder("/launch/login").apply {
            withTransition(R.anim.common_activity_slide_in_from_bottom, R.anim.common_activity_empty)
        }
    }

    /**
     * The two H5 routes differ only in the protocol type query value, and both pass an empty
     * second argument.
     */
    fun userAgreementRoute(): RouteBuilder? {
        return RouteManager.getService(IH5Service::class.java)
            ?.createRoute("protocol?type=agreement", "")
    }

    fun privacyPolicyRoute(): RouteBuilder? {
        return RouteManager.getService(IH5Service::class.java)
            ?.createRoute("protocol?type=user", "")
    }

    /**
     * entity may be null, and it is handed to withParcelable as it is.
     */
    fun verifyRoute(phone: String, entity: LoginEntity?): RouteBuilder {
        return RouteBuilder("/launch/verify").apply {
            withString("phone", phone)
            withParcelable("login", entity)
        }
    }
}
