/*
 * Ends the signed-in session by clearing the stored token and the user cache and closing the
 * tracked activities. It then opens the main route, re-registers push and shows a toast when a
 * message is given.
 */
package com.dorromex.xiaochebai.common.tool

import android.content.Intent
import com.dorromex.lib.activity.ActivityStack
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.AppUtil
import com.dorromex.lib.util.ToastUtil
import com.dorromex.xiaochebai.common.provider.ICommonPushService
import com.dorromex.xiaochebai.common.provider.IMainService

object LogoutTool {
    fun logout(msg: String?) {
        AuthorityTool.clearToken()
        CacheTool.clearUserCache()
        ActivityStack.exit()
        // The route is started from the application context rather than an activity, hence
        // FLAG_ACTIVITY_NEW_TASK. If the service or its route is null, nothing is opened.
        RouteManager.getService(IMainService::class.java)?.getMainRoute()?.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)?.navigate(AppUtil.context)
        RouteManager.getService(ICommonPushService::class.java)?.let {
            it.unregisterPush()
            it.registerPush()
        }
        if (!msg.isNullOrEmpty()) {
            ToastUtil.showMessage(msg)
        }
    }

}
