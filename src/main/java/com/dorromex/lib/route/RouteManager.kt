package com.dorromex.lib.route

import android.app.Application
import com.alibaba.android.arouter.launcher.ARouter

object RouteManager {
    /**
     * Debug switches and logging are turned on before ARouter.init(application) so they apply from
     * initialization onward.
     */
    fun initialize(application: Application, debug: Boolean) {
        if (debug) {
            ARouter.openLog()
            ARouter.openDebug()

            ARouterCompat.enableLogging()
        }
        ARouter.init(application)
    }

    /**
     * Resolves the service through the router instance; call only after initialize.
     */
    fun <T> getService(service: Class<out T>): T? {
        return ARouter.getInstance().navigation(service)
    }
}
