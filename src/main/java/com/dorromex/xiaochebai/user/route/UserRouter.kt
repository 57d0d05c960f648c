/*
 * Builds navigation targets for user screens: native pages by route path, H5 pages through
 * IH5Service, and the customer service dialog.
 */
package com.dorromex.xiaochebai.user.route

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.AppUtil
import com.dorromex.xiaochebai.h5.provider.IH5Service
import com.dorromex.xiaochebai.user.CallCustomerServiceDialog
import com.dorromex.xiaochebai.user.R

object UserRouter {
    fun createUserFragment(): Fragment {
        // The navigate result is cast to Fragment, so the cast throws if the route does not yield
        // one.
        return RouteBuilder("/user/user").navigate(AppUtil.context) as Fragment
    }

    fun showCustomerServiceDialog(fragmentManager: FragmentManager) {
        CallCustomerServiceDialog().show(fragmentManager)
    }

    fun getAccountSettingRoute(): RouteBuilder? {
        val service = RouteManager.getService(IH5Service::class.java)
        // Returns null when no IH5Service is registered, so callers must handle a missing route.
        return service?.createRoute("accountSetting/", "")
    }

    fun getContactsRoute(selectContact: Boolean): RouteBuilder? {
        val service = RouteManager.getService(IH5Service::class.java)
        // selectContact true gives "contacts/?selectContact=1", and false gives "contacts/".
        return service?.createRoute("contacts/${if (selectContact) "?selectContact=1" else ""}", "")
    }

    fun getImproveDataRoute(): RouteBuilder {
        return RouteBuilder("/user/improveData").apply {
            // The page slides in from the bottom while the outgoing screen uses the empty
            // animation.
            withTransition(
                R.anim.common_activity_slide_in_from_bottom,
                R.anim.common_activity_empty
            )
        }
    }

    fun getSettingRoute(): RouteBuilder {
        return RouteBuilder("/user/setting")
    }
}
