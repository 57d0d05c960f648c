/*
 * Entry login screen with two paths: phone plus SMS code, and WeChat authorization. Both paths
 * need the agreement checkbox ticked. The phone path also needs an 11-digit number and opens
 * verification with no login entity. The WeChat path sends the authorization code to the server.
 * New users go to phone binding with the returned entity. Existing users have their uid and token
 * stored, a login-success event is posted, and the app moves to main. The isLoginFromHere flag
 * makes the shared success event close this screen only when another screen completed the login.
 */
package com.dorromex.xiaochebai.launch.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.CheckBox

import androidx.lifecycle.Observer

import com.dorromex.lib.activity.ActivityStack
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.social.api.LoginProvider
import com.dorromex.lib.social.login.SocialLogin
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomButton
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.lib.widget.TelEditText
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.provider.IMainService
import com.dorromex.xiaochebai.common.tool.AppEnvironment
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.common.view.BaseActivity
import com.dorromex.xiaochebai.common.widget.TitleLayout
import com.dorromex.xiaochebai.launch.R
import com.dorromex.xiaochebai.launch.api.LoginApi
import com.dorromex.xiaochebai.launch.event.LoginEventBus
import com.dorromex.xiaochebai.launch.route.LoginRouter

@Route(path = "/launch/login")
class LoginActivity : BaseActivity() {
    /**
     * Set just before this screen posts the success event itself. Its own observer then skips
     * finish(), and toMain() decides how to leave instead.
     */
    private var isLoginFromHere = false

    override fun getLayoutId() = R.layout.launch_activity_login

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        StatusBarUtil.setStatusBarColorRes(this, R.color.common_gray_F1)
        StatusBarUtil.setNavBarVisible(window, true)
    }

    override fun initListeners() {
        super.initListeners()
        LoginEventBus.getLoginSuccessEvent().observe(this, Observer {
            if (!isLoginFromHere) {
                finish()
            }
        })

        CustomTextView.addStyleListeners(findViewById<TelEditText>(R.id.etPhone))
        // Backing out goes through toMain, so leaving without logging in still reaches the main
        // screen when nothing else is open.
        findViewById<TitleLayout>(R.id.titleLayout).setOnBackClickListener {
            toMain()
        }

        findViewById<CustomButton>(R.id.btnGetVerificationCode).onClick {
            val phone = findViewById<TelEditText>(R.id.etPhone).phoneText
            // The checks run in order, length first and then agreement, so each tap shows at most
            // one message.
            if (phone.length != 11) {
                showMessageRes(R.string.launch_please_input_right_phone)
                return@onClick
            }
            if (!findViewById<CheckBox>(R.id.cbAgreement).isChecked) {
                showMessageRes(R.string.launch_please_read_and_agree_agreement)
                return@onClick
            }
            // As on the bind screen, dev builds skip the SMS request. The entity is null because
            // there is no WeChat account to bind during verification.
            if (AppEnvironment.isDev()) {
                LoginRouter.verifyRoute(phone, null).navigate(this)
                return@onClick
            }
            showLoadingDialog()
            LoginApi.sendSms(phone)
                .setLifecycleOwner(this)
                .setSuccessListener {
                    LoginRouter.verifyRoute(phone, null).navigate(this@LoginActivity)
                }
                .setErrorListener { code, message ->
                    showToast(message)
                    // Outside release builds error 20401 still opens the code input screen
                    if (!AppEnvironment.isRelease() && code == 20401) {
                        LoginRouter.verifyRoute(phone, null).navigate(this@LoginActivity)
                    }
                }
                .setCompleteListener {
                    hideLoadingDialog()
                }
                .executeWithLoading()
                ?.let { addDisposable(it) }
        }

        findViewById<CustomTextView>(R.id.tvWeChatLogin).onClick {
            if (!findViewById<CheckBox>(R.id.cbAgreement).isChecked) {
                showMessageRes(R.string.launch_please_read_and_agree_agreement)
                return@onClick
            }
            SocialLogin.weChat.login(object : LoginProvider.LoginCallback {
                override fun onFailure(type: Int, message: String) {
                    // Only failure type 3 is shown to the user; other failure types end silently.
                    if (type == 3) {
                        showToast(message)
                    }
                }

                override fun onSuccess(code: String) {
                    loginByWeChat(code)
                }
            })
        }


        findViewById<CustomTextView>(R.id.tvAgreement).setOnClickListener {
            findViewById<CheckBox>(R.id.cbAgreement).toggle()
        }

        findViewById<CustomTextView>(R.id.tvUserAgreement).onClick {
            // The route can be null, in which case the tap does nothing.
            LoginRouter.userAgreementRoute()?.navigate(this)
        }

        findViewById<CustomTextView>(R.id.tvPrivacyPolicy).onClick {
            LoginRouter.privacyPolicyRoute()?.navigate(this)
        }
    }

    private fun loginByWeChat(code: String) {
        showLoadingDialog()
        LoginApi.loginWithWeChat(code)
            .setLifecycleOwner(this)
            .setSuccessListener {
                // New users have no phone bound yet, so they go to phone binding with the entity.
                // This screen stays open and closes when that flow posts the success event.
                if (it.isNewUser) {
                    LoginRouter.bindPhoneRoute(it).navigate(this@LoginActivity)
                } else {
                    // Set before the post so this screen's own observer ignores the event and
                    // toMain handles the exit.
                    isLoginFromHere = true
                    AppCache.uid = it.uid
                    AuthorityTool.setToken(it.token)
                    LoginEventBus.getLoginSuccessEvent().post(Unit)

                    toMain()
                }
            }
            .setErrorListener { _, message ->
                showToast(message)
            }
            .setCompleteListener {
                hideLoadingDialog()
            }
            .executeWithLoading()
            ?.let { addDisposable(it) }
    }

    private fun toMain() {
        // An empty activity stack means finishing would leave no screen open. In that case the
        // main route opens first and this screen finishes in the navigation callback. Otherwise
        // finishing returns to the existing screen.
        if (ActivityStack.getCurrentActivity() == null) {
            RouteManager.getService(IMainService::class.java)?.getMainRoute()?.navigate(this) {
                finish()
            }
        } else {
            finish()
        }
    }

    override fun finish() {
        super.finish()

        // Uses no enter animation and slides the closing screen down. This applies on every
        // finish, including the observer and toMain paths.
        overridePendingTransition(0, R.anim.common_activity_slide_out_to_bottom)
    }
}
