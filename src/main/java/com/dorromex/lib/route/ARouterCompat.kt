/*
 * Runs ARouter navigation through a caller-chosen Navigator, so a Context or a Fragment can launch
 * the target. navigate resolves the postcard and reports lost or found. It then runs the
 * interceptor chain unless the postcard uses the green channel, and hands off to routeTo, which
 * acts by route type. Activity launches always run on the main thread. A provider or fragment
 * instance is returned only on the green-channel path, and every other outcome yields null.
 */
package com.dorromex.lib.route

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.service.DegradeService
import com.alibaba.android.arouter.facade.service.InterceptorService
import com.alibaba.android.arouter.facade.template.ILogger
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.utils.DefaultLogger
import com.alibaba.android.arouter.utils.TextUtils

object ARouterCompat {
    /**
     * Fetched through ARouter on first use, so ARouter must already be initialised when the first
     * intercepted navigation happens.
     */
    private val interceptorService: InterceptorService by lazy {
        ARouter.getInstance().build("/arouter/service/interceptor").navigation() as InterceptorService
    }
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    /**
     * Every message from this object, including those from ContextLauncher, goes through this
     * replaceable logger.
     */
    var logger: ILogger = DefaultLogger("ARouter::")

    fun enableLogging() {
        logger.showLog(true)
    }

    /**
     * Returns the provider or new fragment for green-channel routes. Activity routes, intercepted
     * routes and failures return null.
     */
    fun navigate(launch: Navigator, postcard: Postcard, requestCode: Int, callback: NavigationCallback?): Any? {
        try {
            // completion fills in the destination, type and provider for the postcard's path, and
            // it throws when no route matches. The failure then goes to the caller's onLost, or,
            // without a callback, to a registered DegradeService if one exists.
            LogisticsCenter.completion(postcard)
        } catch (ex: Exception) {
            logger.warning("ARouter::", ex.message)
            if (callback != null) {
                callback.onLost(postcard)
            } else {
                ARouter.getInstance().navigation(DegradeService::class.java)?.onLost(launch.getContext(), postcard)
            }
            return null
        }
        // onFound fires before interception, so a callback can receive onFound followed by
        // onInterrupt.
        if (callback != null) {
            callback.onFound(postcard)
        }

        return if (postcard.isGreenChannel()) {
            routeTo(launch, postcard, requestCode, callback)
        } else {
            // The interceptors may finish later on another thread, so routeTo's result cannot be
            // returned from here and is dropped.
            interceptorService.doInterceptions(postcard, object : InterceptorCallback {
                override fun onContinue(postcard: Postcard) {
                    routeTo(launch, postcard, requestCode, callback)
                }

                override fun onInterrupt(exception: Throwable?) {
                    callback?.onInterrupt(postcard)
                    logger.info("ARouter::", "Navigation failed, termination by interceptor : ${exception?.message}")
                }
            })
            return null
        }
    }

    /**
     * On the main thread the runnable runs at once. From any other thread it is posted and runs
     * after navigate has returned.
     */
    private fun runOnMainThread(runnable: Runnable) {
        if (Looper.getMainLooper().thread != Thread.currentThread()) {
            mHandler.post(runnable)
        } else {
            runnable.run()
        }
    }

    /**
     * A requestCode of 0 or more selects the for-result start, while -1 or any negative value
     * starts normally. The transition is overridden only when both animations are set and the
     * context is an Activity. onArrival reports the launch request, not the activity being shown.
     */
    private fun startActivityInternal(
        launcher: Navigator, requestCode: Int, intent: Intent,
        postcard: Postcard, callback: NavigationCallback?
    ) {
        if (requestCode >= 0) {
            launcher.startActivityForResult(intent, requestCode, postcard.optionsBundle)
        } else {
            launcher.startActivity(intent, postcard.optionsBundle)
        }

        val context = launcher.getContext()
        if (postcard.enterAnim != -1 && postcard.exitAnim != -1 && context is Activity) {
            context.overridePendingTransition(postcard.enterAnim, postcard.exitAnim)
        }

        callback?.onArrival(postcard)
    }

    private fun routeTo(
        launcher: Navigator,
        postcard: Postcard, requestCode: Int, callback: NavigationCallback?
    ): Any? {

        when (postcard.type) {
            RouteType.ACTIVITY -> {
                // An explicit intent to the resolved class, carrying the postcard's extras.
                val intent = Intent(launcher.getContext(), postcard.destination)
                intent.putExtras(postcard.extras)

                val flags = postcard.flags
                // Explicit flags replace the defaults; without them (-1, or 0 in newer ARouter
                // versions) a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                if (-1 != flags && 0 != flags) {
                    intent.flags = flags
                } else if (launcher.getContext() !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }

                val action = postcard.action
                if (!TextUtils.isEmpty(action)) {
                    intent.action = action
                }

                // The start is deferred to the main thread, and the method falls through to return
                // null for activities.
                runOnMainThread(Runnable { startActivityInternal(launcher, requestCode, intent, postcard, callback) })
            }
            RouteType.PROVIDER -> return postcard.provider
            // All three types are treated as fragments and built through the public no-arg
            // constructor. Any non-androidx Fragment throws, and that exception, like a missing
            // constructor, is caught and logged, so the result is null.
            RouteType.BOARDCAST, RouteType.CONTENT_PROVIDER, RouteType.FRAGMENT -> {
                val fragmentMeta = postcard.destination
                try {
                    var instance = fragmentMeta.getConstructor().newInstance()
                    when (instance) {
                        is Fragment -> {
                            instance.setArguments(postcard.extras)
                        }
                        else -> throw (IllegalStateException("please use support fragment."))
                    }
                    return instance
                } catch (ex: Exception) {
                    logger.error("ARouter::", "Fetch fragment instance error, ${TextUtils.formatStackTrace(ex.stackTrace)}")
                }
            }
            else -> return null
        }
        return null
    }

    /**
     * Abstracts who starts the activity, so results go back to the Activity or Fragment that began
     * the navigation.
     */
    interface Navigator {
        fun getContext(): Context
        fun startActivity(intent: Intent, options: Bundle?)
        fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?)
    }

    class ContextLauncher(private val context: Context) : Navigator {
        override fun getContext(): Context {
            return context
        }

        override fun startActivity(intent: Intent, options: Bundle?) {
            ContextCompat.startActivity(context, intent, options)
        }

        /**
         * A non-Activity context cannot receive results, so this only logs a warning.
         * startActivityInternal still calls onArrival afterwards.
         */
        override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
            if (context is Activity) {
                androidx.core.app.ActivityCompat.startActivityForResult(context, intent, requestCode, options)
            } else {
                logger.warning("ARouter::", "the context must be subclass of Activity")
            }
        }
    }

    /**
     * The host activity is captured at construction, so building this for a detached fragment
     * throws right away rather than at navigation time.
     */
    class FragmentLauncher(private val fragment: Fragment) : Navigator {
        private val activity: FragmentActivity =
            fragment.activity ?: throw (IllegalStateException("Fragment $fragment not attached to Activity"))

        override fun getContext(): FragmentActivity = activity

        override fun startActivity(intent: Intent, options: Bundle?) {
            fragment.startActivity(intent, options)
        }

        override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
            fragment.startActivityForResult(intent, requestCode, options)
        }
    }
}
