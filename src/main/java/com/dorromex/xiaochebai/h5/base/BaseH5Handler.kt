/*
 * Base for handlers of calls made from the page, each identified by methodName and given the
 * call's JSON arguments in handle, which may throw JSONException. Handlers work through a shared
 * H5Context and always prefer its fragment over its activity, both for hostView and for
 * navigation.
 */
package com.dorromex.xiaochebai.h5.base

import android.content.Intent
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.common.view.BaseView as IAppBaseView
import com.dorromex.xiaochebai.h5.host.H5Context
import org.json.JSONException
import org.json.JSONObject

abstract class BaseH5Handler(private val h5Context: H5Context) {
    /**
     * The fragment or activity must implement BaseView, or the cast throws.
     */
    protected val hostView: IAppBaseView
        get() = if (h5Context.fragment != null) {
            h5Context.fragment as IAppBaseView
        } else {
            h5Context.activity as IAppBaseView
        }

    protected val context: H5Context
            get() = h5Context

    open fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    @Throws(JSONException::class)
    abstract fun handle(args: JSONObject)

    abstract val methodName: String

    /**
     * The default requestCode of -1 is passed on as given; with a null route or no host, nothing
     * happens.
     */
    protected fun navigateTo(route: RouteBuilder?, requestCode: Int = -1) {
        val fragment = h5Context.fragment
        if (fragment != null) {
            route?.navigateForResultFromFragment(fragment, requestCode)
        } else {
            val activity = h5Context.activity
            if (activity != null) {
                route?.navigateForResult(activity, requestCode)
            }
        }
    }
}
