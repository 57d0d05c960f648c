/*
 * Resolves route /home/home with AppUtil.context. The cast throws if the route does not yield a
 * Fragment.
 */
package com.dorromex.xiaochebai.home.route

import androidx.fragment.app.Fragment
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.lib.util.AppUtil

object HomeRouter {
    fun createHomeFragment(): Fragment {
        return RouteBuilder("/home/home").navigate(AppUtil.context) as Fragment
    }
}
