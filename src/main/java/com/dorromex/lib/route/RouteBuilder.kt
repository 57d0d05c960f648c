/*
 * Builds one navigation request on an ARouter Postcard created from the path when the builder is
 * constructed. Each with-call writes an extra or option onto that same postcard and returns the
 * builder so calls chain. A navigate method then passes the postcard to ARouterCompat.navigate
 * together with a launcher wrapping a Context or Fragment, a request code and a NavCallback. Every
 * callback type only runs the caller's optional lambda when onArrival fires.
 */
package com.dorromex.lib.route

import android.app.Activity
import android.content.Context
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import java.io.Serializable

class RouteBuilder(path: String) {
    /**
     * Holds every extra and option set below; because it is shared, extras added before one
     * navigate call are still on it if the same builder navigates again.
     */
    private val postcard: Postcard = ARouter.getInstance().build(path)

    fun withBoolean(key: String, value: Boolean): RouteBuilder {
        postcard.withBoolean(key, value)
        return this
    }

    fun withInt(key: String, value: Int): RouteBuilder {
        postcard.withInt(key, value)
        return this
    }

    fun withString(key: String, value: String): RouteBuilder {
        postcard.withString(key, value)
        return this
    }

    fun withParcelable(key: String, value: Parcelable?): RouteBuilder {
        postcard.withParcelable(key, value)
        return this
    }

    fun withParcelableArrayList(key: String, value: ArrayList<out Parcelable>): RouteBuilder {
        postcard.withParcelableArrayList(key, value)
        return this
    }

    fun withSerializable(key: String, value: Serializable?): RouteBuilder {
        postcard.withSerializable(key, value)
        return this
    }

    fun withFlags(flags: Int): RouteBuilder {
        postcard.withFlags(flags)
        return this
    }

    fun withTimeout(timeout: Int): RouteBuilder {
        postcard.setTimeout(timeout)
        return this
    }

    fun withTransition(enterAnim: Int, exitAnim: Int): RouteBuilder {
        postcard.withTransition(enterAnim, exitAnim)
        return this
    }

    /**
     * Returns whatever ARouterCompat.navigate returns; callback fires only when the postcard's
     * arrival callback (onArrival) runs.
     */
    fun navigate(context: Context, callback: (() -> Unit)? = null): Any? {
        // -1: started without a request code
        return ARouterCompat.navigate(
            ARouterCompat.ContextLauncher(context),
            postcard,
            -1,
            NavigateCallback(callback)
        )
    }

    /**
     * Fragment counterpart of navigate: a FragmentLauncher wraps the fragment instead of a
     * Context, and the ARouterCompat result is returned to the caller.
     */
    fun navigateFromFragment(fragment: Fragment, callback: (() -> Unit)? = null): Any? {
        return ARouterCompat.navigate(
            ARouterCompat.FragmentLauncher(fragment),
            postcard,
            -1,
            FragmentNavigateCallback(callback)
        )
    }

    /**
     * Passes the caller's requestCode instead of -1 and returns nothing; the activity is wrapped
     * in a ContextLauncher as in navigate.
     */
    fun navigateForResult(activity: Activity, requestCode: Int, callback: (() -> Unit)? = null) {
        ARouterCompat.navigate(
            ARouterCompat.ContextLauncher(activity),
            postcard,
            requestCode,
            ActivityResultCallback(callback)
        )
    }

    fun navigateForResultFromFragment(
        fragment: Fragment,
        requestCode: Int,
        callback: (() -> Unit)? = null
    ) {
        ARouterCompat.navigate(
            ARouterCompat.FragmentLauncher(fragment),
            postcard,
            requestCode,
            FragmentResultCallback(callback)
        )
    }

    /**
     * The four callback classes below behave alike: onArrival runs the lambda if one was given,
     * and every other NavCallback event keeps the base class behavior.
     */
    private class NavigateCallback(private val callback: (() -> Unit)?) : NavCallback() {
        override fun onArrival(postcard: Postcard?) {
            callback?.invoke()
        }
    }

    private class ActivityResultCallback(private val callback: (() -> Unit)?) : NavCallback() {
        override fun onArrival(postcard: Postcard?) {
            callback?.invoke()
        }
    }

    private class FragmentNavigateCallback(private val callback: (() -> Unit)?) : NavCallback() {
        override fun onArrival(postcard: Postcard?) {
            callback?.invoke()
        }
    }

    private class FragmentResultCallback(private val callback: (() -> Unit)?) : NavCallback() {
        override fun onArrival(postcard: Postcard?) {
            callback?.invoke()
        }
    }
}
