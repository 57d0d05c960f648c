/*
 * Initialises JPush once, syncs the device alias and opens screens for tapped notifications.
 * setAlias prefixes the alias for the environment and skips it if the cached confirmed alias
 * matches. Otherwise it records the alias in currentAlias and submits it with sequence 1. The
 * receiver checks that sequence before confirming or scheduling a retry that rereads currentAlias.
 */
package com.dorromex.xiaochebai.push

import android.content.Intent
import cn.jpush.android.api.JPushInterface
import com.dorromex.lib.activity.ActivityStack
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.AppUtil
import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.tool.AppEnvironment
import com.dorromex.xiaochebai.message.provider.IMessageService
import com.dorromex.xiaochebai.push.cache.AliasCache
import com.dorromex.xiaochebai.push.model.PushNotify

object PushManager {
    private var initialized = false
    /**
     * Last alias submitted, prefix included; retries resend this value.
     */
    private var currentAlias: String = ""

    fun init() {
        if (initialized) {
            return
        }
        JPushInterface.setDebugMode(AppEnvironment.isDev())
        JPushInterface.init(AppUtil.context)

        initialized = true
    }

    fun getAlias(): String {
        return currentAlias
    }

    // When hasPrefix is false the environment prefix is prepended; true means the alias is used as given.
    fun setAlias(alias: String, hasPrefix: Boolean) {
        if (alias.isEmpty()) {
            throw IllegalArgumentException("alias can not be empty.")
        }

        var fullAlias = alias
        if (!hasPrefix) {
            fullAlias = getAliasPrefix() + fullAlias
        }

        LogUtil.logDebug("setAlias: $fullAlias")
        val oldAlias = AliasCache.getAlias()
        // Compared with the alias JPush last confirmed, not currentAlias; on this return
        // currentAlias keeps its old value.
        if (oldAlias == fullAlias) {
            LogUtil.logDebug("当前推送别名已经是待设置推送别名，不需要重复设置")
            return
        }

        currentAlias = fullAlias
        // The receiver recognises this call's result by sequence 1.
        JPushInterface.setAlias(AppUtil.context, 1, fullAlias)
    }

    fun clearAlias() {
        LogUtil.logDebug("clearAlias")
        // Prefixed like any alias, e.g. "prod_empty" in a release build.
        setAlias("empty", false)
    }

    fun clearNotifications() {
        JPushInterface.clearAllNotifications(AppUtil.context)
    }

    fun handleNotify(notify: PushNotify) {
        if (notify.type == 1) {
            RouteManager.getService(IMessageService::class.java)?.let {
                // All three keys must be in data, since getString throws JSONException otherwise.
                val msgType = notify.data.getString("msg_type")
                val title = notify.data.getString("title")
                val reserved = notify.data.getString("reserved")
                // Nothing opens if the message service is missing or returns no route.
                it.createMessageRoute(msgType, title, reserved)?.let { route ->
                    openRoute(route)
                }
            }
        }
    }

    // Without a foreground activity the route is started from the application context in a new task.
    private fun openRoute(route: RouteBuilder) {
        val activity = ActivityStack.getTopActivity()
        if (activity == null) {
            // Android requires this flag to start an activity from a non-activity context.
            route.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            route.navigate(AppUtil.context)
        } else {
            route.navigate(activity)
        }
    }

    // Alias prefix depends on the build type and the selected API environment.
    private fun getAliasPrefix() =
            if (AppEnvironment.isRelease()) {
                "prod_"
            } else {
                // Release builds always use "prod_". Otherwise apiEnv "test" turns setAlias("42",
                // false) into "test_42", and an unknown apiEnv falls back to the dev or test build
                // flag.
                when (AppCache.apiEnv) {
                    "dev" -> "dev_"
                    "test" -> "test_"
                    "release" -> "prod_"
                    else -> {
                        if (AppEnvironment.isDev()) {
                            "dev_"
                        } else if (AppEnvironment.isTest()) {
                            "test_"
                        } else {
                            "prod_"
                        }
                    }
                }
            }
}
