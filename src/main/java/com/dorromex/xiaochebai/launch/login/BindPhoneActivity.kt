/*
 * Screen for a WeChat-authorized account that has no phone bound yet. It takes that login entity
 * from the "login" route extra and checks for an 11-digit number. It then requests an SMS code and
 * routes to verification with both the phone and the entity. A login success posted on the shared
 * event bus closes this screen, so finishing verification later in the flow also dismisses it.
 */
package com.dorromex.xiaochebai.launch.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle

import androidx.lifecycle.Observer

import com.dorromex.lib.extension.onClick
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomButton
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.lib.widget.TelEditText
import com.dorromex.xiaochebai.common.tool.AppEnvironment
import com.dorromex.xiaochebai.common.view.BaseActivity
import com.dorromex.xiaochebai.launch.R
import com.dorromex.xiaochebai.launch.api.LoginApi
import com.dorromex.xiaochebai.launch.entity.LoginEntity
import com.dorromex.xiaochebai.launch.event.LoginEventBus
import com.dorromex.xiaochebai.launch.route.LoginRouter

@Route(path = "/launch/bindPhone")
class BindPhoneActivity : BaseActivity() {
    private lateinit var mLoginEntity: LoginEntity

    override fun getLayoutId() = R.layout.launch_activity_bind_phone

    override fun initArguments(arguments: Bundle?) {
        super.initArguments(arguments)
        // Requires a "login" extra, which LoginActivity supplies through bindPhoneRoute. Without
        // it, the !! throws while the screen is starting.
        mLoginEntity = RouteExtras(this).getParcelable<LoginEntity>("login")!!
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        StatusBarUtil.setStatusBarColorRes(this, R.color.common_gray_F1)
        StatusBarUtil.setNavBarVisible(window, true)
    }

    override fun initListeners() {
        super.initListeners()
        // Any login success on the bus closes this screen, no matter which screen posted it.
        LoginEventBus.getLoginSuccessEvent().observe(this, Observer {
            finish()
        })

        CustomTextView.addStyleListeners(findViewById<TelEditText>(R.id.etPhone))

        findViewById<CustomButton>(R.id.btnGetVerificationCode).onClick {
            // The field formats the number with spaces, strip them before checking
            val phone = findViewById<TelEditText>(R.id.etPhone).text.toString().replace(" ", "")
            // Example: "138 0000 0000" becomes "13800000000", which is 11 characters and passes.
            // Only the length is checked, not whether every character is a digit.
            if (phone.length != 11) {
                showMessageRes(R.string.launch_please_input_right_phone)
                return@onClick
            }
            // Dev builds skip the SMS request; the WeChat login entity still goes along.
            if (AppEnvironment.isDev()) {
                LoginRouter.verifyRoute(phone, mLoginEntity).navigate(this)
                return@onClick
            }

            // The dialog is hidden again in the complete listener below.
            showLoadingDialog()
            LoginApi.sendSms(phone)
                .setLifecycleOwner(this)
                .setSuccessListener {
                    // The WeChat login entity goes along so the verification step can bind this
                    // phone to that account.
                    LoginRouter.verifyRoute(phone, mLoginEntity).navigate(this@BindPhoneActivity)
                }
                .setErrorListener { code, message ->
                    showToast(message)
                    // Outside release builds error 20401 still opens the code input screen
                    if (!AppEnvironment.isRelease() && code == 20401) {
                        LoginRouter.verifyRoute(phone, mLoginEntity).navigate(this@BindPhoneActivity)
                    }
                }
                .setCompleteListener {
                    hideLoadingDialog()
                }
                .executeWithLoading()
                ?.let { addDisposable(it) }
        }
    }
}
