package com.dorromex.lib.route

import android.app.Application

object RouteManager {
    /**
     * Debug switches and logging are turned on before d(application) so they apply from
     * initialization onward.
     */
    fun initialize(application: Application, debug: Boolean) {
        if (debug) {
            d.a.a.a.b.a.h()
            d.a.a.a.b.a.g()

            ARouterCompat.enableLogging()
        }
        d.a.a.a.b.a.d(application)
    }

    /**
     * Resolves the service through the router instance; call only after initialize.
     */
    fun <T> getService(service: Class<out T>): T {
        return d.a.a.a.b.a.c().f(service)
    }
}
