/*
 * Decides how the splash screen hands over to the main screen. It records a start time, hides the
 * status bar, then checks the cached uid and the stored token. With no uid or an empty token it
 * goes to main after a minimum one-second stay. Otherwise it asks the server for a fresh token:
 * success stores it and enters main at once, and failure goes through the same delayed path,
 * carrying the error message to show as a toast.
 */
package com.dorromex.xiaochebai.launch.splash

import android.os.Bundle
import android.os.SystemClock
import android.view.WindowManager
import com.dorromex.lib.lifecycle.extension.attachLifecycle
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.Countdown
import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.common.api.CommonApi
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.provider.IMainService
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.common.tool.CacheTool
import com.dorromex.xiaochebai.common.view.BaseActivity
import com.blankj.utilcode.util.BarUtils
import java.util.concurrent.TimeUnit

class SplashActivity : BaseActivity() {
    override fun getLayoutId(): Int = 0

    private var startTime = 0L

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        // Uptime at argument parsing is the reference point for the one-second minimum in
        // delayToMain, and it is not affected by wall-clock changes.
        startTime = SystemClock.uptimeMillis()
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        BarUtils.setStatusBarVisibility(this, false)
    }

    override fun initListeners() {
        super.initListeners()

        checkLoginState()
    }

    private fun checkLoginState() {
        // A missing uid skips the token check entirely.
        AppCache.uid ?: run {
            LogUtil.logError("uid不存在")
            delayToMain(null)
            return
        }
        if (AuthorityTool.getToken().isEmpty()) {
            LogUtil.logError("token为空")
            delayToMain(null)
        } else {
            updateToken()
        }
    }

    private fun updateToken() {
        CommonApi
            .getUpdateToken()
            .setLifecycleOwner(this)
            .setSuccessListener {
                AuthorityTool.setToken(it.token)

                enterMain(null)
            }
            .setErrorListener { code, message ->
                if (code > 0) {
                    // Reached only for positive codes, which clear the token and the user cache;
                    // any other code leaves them in place.
                    LogUtil.logError("更新token失败")
                    AuthorityTool.clearToken()
                    CacheTool.clearUserCache()
                }
                // Every failure still reaches main, with the message to be toasted there.
                delayToMain(message)
            }
            .executeWithLoading()
    }

    // 启动页至少停留 1 秒后再进入主页
    private fun delayToMain(msg: String?) {
        val elapsedTime = SystemClock.uptimeMillis() - startTime
        val delayMillis = 1000L
        if (elapsedTime < delayMillis) {
            // Example: if 300 ms have passed, the remaining 700 ms are waited; both callbacks
            // given to Countdown.runDelayed call enterMain, and the countdown is attached to this
            // activity's lifecycle.
            Countdown.runDelayed(delayMillis - elapsedTime, { enterMain(msg) }, { enterMain(msg) }, TimeUnit.MILLISECONDS)
                .attachLifecycle(this)
        } else {
            enterMain(msg)
        }
    }

    private fun enterMain(msg: String?) {
        // Forces a non-fullscreen window before leaving, since initData hid the status bar.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        )
        RouteManager.getService(IMainService::class.java)?.getMainRoute()
            ?.navigate(this) {
                // The toast and finish run inside the navigate callback, not right after the call.
                msg?.let { showToast(it) }
                finish()
            }
    }
}
