/*
 * Collects an SMS verification code for the phone number passed in the route extras. Once every
 * digit is entered, it either logs in with the code or binds the phone to a pending login entity.
 * Both calls end the same way on success: the user id and token are stored, a login success event
 * is posted, and the activity leaves for the main or profile screen. A countdown hides the resend
 * button until it completes, and a successful resend starts it again.
 */
package com.dorromex.xiaochebai.launch.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import com.dorromex.lib.activity.ActivityStack
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.lifecycle.extension.attachLifecycle
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.Countdown
import com.dorromex.lib.util.PhoneUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.provider.IMainService
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.common.view.BaseActivity
import com.dorromex.xiaochebai.launch.R
import com.dorromex.xiaochebai.launch.api.LoginApi
import com.dorromex.xiaochebai.launch.entity.LoginEntity
import com.dorromex.xiaochebai.launch.event.LoginEventBus
import com.dorromex.xiaochebai.user.provider.IUserService
import com.blankj.utilcode.util.KeyboardUtils
import com.jkb.vcedittext.OnVerificationCodeChangedListener
import kotlinx.android.synthetic.main.launch_activity_verify.*

@Route(path = "/launch/verify")
class VerifyActivity : BaseActivity() {
    private var phone: String = ""
    // This is null when the route carried no "login" parcelable. A null value selects plain phone
    // login in onInputCompleted, and a non-null value selects binding.
    private var loginEntity: LoginEntity? = null

    override fun initArguments(savedInstanceState: Bundle?) {
        super.initArguments(savedInstanceState)
        val extras = RouteExtras(this)
        phone = extras.getString("phone")
        loginEntity = extras.getParcelable<LoginEntity>("login")
    }

    override fun getLayoutId() = R.layout.launch_activity_verify

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        StatusBarUtil.setStatusBarColorRes(this, R.color.common_gray_F1)
        StatusBarUtil.setNavBarVisible(window, true)

        tvPhone.text = PhoneUtil.maskPhone(phone)
        // The countdown starts on entry, so the resend button stays hidden until the first
        // countdown completes.
        countDown()

        KeyboardUtils.showSoftInput(etVerificationCode)
    }

    override fun initListeners() {
        super.initListeners()
        etVerificationCode.setOnVerificationCodeChangedListener(object : OnVerificationCodeChangedListener {
            override fun onVerCodeChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun onInputCompleted(s: CharSequence) {
                // Without a pending login entity this is a plain login, otherwise the phone gets bound
                if (loginEntity == null) {
                    login(s.toString())
                } else {
                    bindPhone(s.toString())
                }
            }
        })

        // This resends to the phone read from the extras. A successful send calls countDown again,
        // which hides the button once more.
        tvResend.onClick { sendVerificationCode(phone) }
    }

    /**
     * 发送验证码
     */
    private fun sendVerificationCode(phone: String) {
        showLoadingDialog()
        LoginApi.sendSms(phone)
            .setLifecycleOwner(this)
            .setSuccessListener {
                countDown()
            }
            .setErrorListener { _, msg -> showToast(msg) }
            .setCompleteListener {
                // The complete listener runs after success or error, so the loading dialog is
                // hidden either way.
                hideLoadingDialog()
            }
            .executeWithLoading()?.attachLifecycle(this)
    }

    /**
     * 登入
     */
    private fun login(code: String) {
        KeyboardUtils.hideSoftInput(etVerificationCode)
        showLoadingDialog()
        LoginApi.loginWithPhone(phone, code)
            .setLifecycleOwner(this)
            .setSuccessListener {
                AppCache.uid = it.uid
                // The uid and token are stored before the event is posted, so the event goes out
                // only after both are in place.
                AuthorityTool.setToken(it.token)
                LoginEventBus.getLoginSuccessEvent().post(Unit)
                // New users go to the profile route to fill in their data, and returning users go
                // through toMain.
                if (it.isNewUser) {
                    toImproveData()
                } else {
                    toMain()
                }
            }
            .setErrorListener { _, msg -> showToast(msg) }
            .setCompleteListener {
                hideLoadingDialog()
            }
            .executeWithLoading()?.attachLifecycle(this)
    }

    /**
     * 绑定手机号码
     */
    private fun bindPhone(code: String) {
        KeyboardUtils.hideSoftInput(etVerificationCode)
        showLoadingDialog()
        // The non-null assertion holds because onInputCompleted calls this only when loginEntity
        // is set. On success, the uid and token are taken from that entity, not from the response.
        LoginApi.bindPhone(phone, code, loginEntity!!)
            .setLifecycleOwner(this)
            .setSuccessListener {
                AppCache.uid = loginEntity!!.uid
                AuthorityTool.setToken(loginEntity!!.token)
                LoginEventBus.getLoginSuccessEvent().post(Unit)
                toMain()
            }
            .setErrorListener { _, msg -> showToast(msg) }
            .setCompleteListener {
                hideLoadingDialog()
            }
            .executeWithLoading()?.attachLifecycle(this)
    }

    /**
     * 倒计时
     */
    private fun countDown() {
        gone(tvResend)
        visible(tvCountDown)
        // Each tick formats its value into the launch_count_down string. On completion, the
        // countdown text is hidden and the resend button is shown again.
        Countdown.startCountdown(59, { i ->
            tvCountDown.text = String.format(ResourcesUtil.getString(R.string.launch_count_down), i)
        }, onComplete = {
            gone(tvCountDown)
            visible(tvResend)
        })?.attachLifecycle(this)
    }

    /**
     * 前往主页
     */
    private fun toMain() {
        // When ActivityStack reports a current activity, this one just finishes. Otherwise the
        // main route is opened and the activity finishes in the navigation callback. If the
        // service or the route is null, nothing navigates and the activity stays open.
        if (ActivityStack.getCurrentActivity() != null) {
            finish()
        } else {
            RouteManager.getService(IMainService::class.java)?.getMainRoute()?.navigate(this) {
                finish()
            }
        }
    }

    /**
     * 前往完善资料
     */
    private fun toImproveData() {
        RouteManager.getService(IUserService::class.java)?.getPersonalInfoRoute()?.navigate(this) {
            finish()
        }
    }
}
