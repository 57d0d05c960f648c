/*
 * Runs the settings screen, whose rows open the account, contact and privacy-policy routes, clear
 * the image cache, or ask the user to confirm logout. initListeners wires the clicks, and initData
 * colors the status bar, shows the navigation bar and fills in the app version. Cache clearing
 * runs on a background thread, and only the success message returns to the UI thread.
 */
package com.dorromex.xiaochebai.user.setting

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.AppUtil
import com.dorromex.lib.util.LogUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.common.dialog.PromptDialog
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.common.tool.CacheTool
import com.dorromex.xiaochebai.common.tool.LogoutTool
import com.dorromex.xiaochebai.launch.provider.ILaunchService
import com.dorromex.xiaochebai.user.R
import com.dorromex.xiaochebai.user.route.UserRouter
import kotlinx.android.synthetic.main.user_activity_setting.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

@Route(path = "/user/setting")
class SettingActivity : BaseLifecycleActivity<BaseEventViewModel>() {
    override fun getLayoutId(): Int = R.layout.user_activity_setting

    override fun initListeners() {
        super.initListeners()
        flAccountSetting.onClick {
            // A null route leaves the click without effect, because the safe call skips navigate.
            UserRouter.getAccountSettingRoute()?.navigate(this)
        }
        flContactInfo.onClick {
            // The false argument is the isNavigateBack flag, the same one passed through
            // IUserService.getContactInfoRoute.
            UserRouter.getContactsRoute(false)?.navigate(this)
        }
        flPrivacyPolicy.onClick {
            // The privacy policy route comes from the launch module's service, so if that service
            // or its route is absent, nothing happens.
            RouteManager.getService(ILaunchService::class.java)?.privacyPolicyRoute?.navigate(this)
        }
        flClearCache.onClick {
            clearCache()
        }
        btnLogout.onClick {
            showLogoutPromptDialog()
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)

        // The version text comes from a format resource, and the version name fills its
        // placeholder.
        tvAppVersion.text = String.format(ResourcesUtil.getString(R.string.user_app_version_value), AppUtil.appVersionName)
    }

    // Clears the cache off the main thread, then reports success on the UI thread
    private fun clearCache() {
        doAsync({
            // Anko's first lambda handles exceptions from the background task, so a failed clear
            // is logged and no success message appears.
            LogUtil.logThrowable(it)
        }, {
            CacheTool.clearImageCache()
            uiThread {
                showMessageRes(R.string.user_clear_cache_success)
            }
        })
    }

    private fun showLogoutPromptDialog() {
        PromptDialog.Builder(this)
            .setMessage(R.string.user_logout_tip_message)
            .setNegativeButton(R.string.common_cancel)
            .setPositiveButton(R.string.user_logout_confirm) {
                LogoutTool.logout(null)
            }
            .build()
    }
}
