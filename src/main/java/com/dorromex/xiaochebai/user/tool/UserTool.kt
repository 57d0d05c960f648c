package com.dorromex.xiaochebai.user.tool

import android.app.Activity
import androidx.fragment.app.Fragment
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.launch.provider.ILaunchService

object UserTool {
    // An empty token means the user is not logged in.
    fun ifLoggedIn(loginBlock: () -> Unit, unLoginBlock: () -> Unit) {
        // Each call reads the token fresh, so a login or logout between calls changes which block
        // runs.
        return if (AuthorityTool.getToken().isEmpty()) {
            unLoginBlock()
        } else {
            loginBlock()
        }
    }

    fun doOnLogin(block: () -> Unit) {
        ifLoggedIn(block) {}
    }

    fun doOnNotLogin(block: () -> Unit) {
        ifLoggedIn({}, block)
    }

    fun requireLogin(activity: Activity, block: () -> Unit) {
        // When not logged in, the block is dropped, not queued; the login route opens instead,
        // and nothing happens if no launch service is registered.
        ifLoggedIn(block) {
            RouteManager.getService(ILaunchService::class.java)?.loginRoute
                    ?.navigate(activity)
        }
    }

    fun requireLogin(fragment: Fragment, block: () -> Unit) {
        ifLoggedIn(block) {
            RouteManager.getService(ILaunchService::class.java)?.loginRoute
                    ?.navigateFromFragment(fragment)
        }
    }
}
