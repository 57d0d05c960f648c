/*
 * Walks the login flows screen by screen: phone and SMS code, the guards that stop an SMS being
 * sent, and WeChat login for new, returning and cancelling users. Each test reads the intent a
 * screen started from its shadow and builds the next activity from it. SMS codes are taken from
 * the backend's record. Success means a token appears in AuthorityTool and the backend maps that
 * token to the expected user. WeChat answers are fed through answerFromWeChat into WXEntryActivity
 * after installWeChat.
 */
package com.dorromex.xiaochebai.launch

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dorromex.lib.widget.CustomButton
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.lib.social.login.SocialLogin
import com.dorromex.xiaochebai.launch.login.BindPhoneActivity
import com.dorromex.xiaochebai.launch.login.LoginActivity
import com.dorromex.xiaochebai.launch.login.VerifyActivity
import com.dorromex.xiaochebai.launch.route.LoginRouter
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.answerFromWeChat
import com.dorromex.xiaochebai.test.installWeChat
import com.dorromex.xiaochebai.test.waitFor
import com.dorromex.xiaochebai.wxapi.WXEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class LoginTest {
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Goes through LoginRouter, so the screen gets whatever extras its route sets.
     */
    private fun login(): LoginActivity {
        LoginRouter.loginRoute().navigate(app)
        return Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun phoneAndSmsCodeLogIn() {
        // Clearing the token first means a non-empty token later can only come from this login.
        AuthorityTool.clearToken()
        val login = login()
        login.findViewById<EditText>(R.id.etPhone).setText("13800000005")
        login.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        login.findViewById<CustomButton>(R.id.btnGetVerificationCode).performClick()
        // The code request is asynchronous; VerifyActivity starts only after the backend answers.
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val toVerify = shadowOf(login).nextStartedActivity
        // Exactly one code was sent for this phone.
        assertEquals(1, backend.smsCodes.count { it.phone == "13800000005" })
        assertEquals(VerifyActivity::class.java.name, toVerify.component!!.className)
        assertEquals("13800000005", toVerify.getStringExtra("phone"))

        val verify = Robolectric.buildActivity(VerifyActivity::class.java, toVerify).setup().get()
        // The verify screen shows the phone as three digits, four stars and the last four digits.
        assertEquals("138 **** 0005", verify.findViewById<TextView>(R.id.tvPhone).text.toString())
        // No button is clicked: entering the code alone is enough to log in.
        verify.findViewById<EditText>(R.id.etVerificationCode).setText(backend.lastSmsCode("13800000005"))
        waitFor { AuthorityTool.getToken().isNotEmpty() }

        val user = backend.userByPhone("13800000005")!!
        assertEquals(user.uid, AppCache.uid)
        // The backend's token table ties the stored token to the same uid.
        assertEquals(user.uid, backend.tokens[AuthorityTool.getToken()]!!.uid)
    }

    @Test
    fun wrongPhoneOrUntickedAgreementSendsNoSms() {
        val login = login()
        val sent = backend.requestsTo("v1.0/sms").size
        // Seven digits are rejected even with the agreement ticked.
        login.findViewById<EditText>(R.id.etPhone).setText("1380000")
        login.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        login.findViewById<CustomButton>(R.id.btnGetVerificationCode).performClick()
        login.findViewById<EditText>(R.id.etPhone).setText("13800000006")
        login.findViewById<CheckBox>(R.id.cbAgreement).isChecked = false
        // Without this wait, the throttle would drop the second click and the agreement check
        // would never run.
        Thread.sleep(1100) // clicks are throttled to one a second
        login.findViewById<CustomButton>(R.id.btnGetVerificationCode).performClick()
        // Gives any request time to go out; the count must be unchanged and no screen may have
        // started.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(sent, backend.requestsTo("v1.0/sms").size)
        assertNull(shadowOf(login).nextStartedActivity)
    }

    /** Taps WeChat login on a fresh login screen; WeChat answers with [resp]. */
    private fun weChatLogin(resp: SendAuth.Resp): LoginActivity {
        val login = login()
        login.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        login.findViewById<View>(R.id.tvWeChatLogin).performClick()
        // A registered callback shows that the click entered the social login flow before WeChat
        // answers.
        assertTrue(SocialLogin.loginCallback != null)
        answerFromWeChat(WXEntryActivity::class.java, resp)
        return login
    }

    @Test
    fun newWeChatUserBindsAPhoneThenSignsInAtOnce() {
        AuthorityTool.clearToken()
        installWeChat()
        // A code the backend has no account for leads to BindPhoneActivity, with no token yet.
        val login = weChatLogin(SendAuth.Resp().apply { code = "wx-code-1" })
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val toBind = shadowOf(login).nextStartedActivity
        assertEquals(BindPhoneActivity::class.java.name, toBind.component!!.className)
        assertEquals("", AuthorityTool.getToken())

        val bind = Robolectric.buildActivity(BindPhoneActivity::class.java, toBind).setup().get()
        bind.findViewById<EditText>(R.id.etPhone).setText("13800000091")
        bind.findViewById<CustomButton>(R.id.btnGetVerificationCode).performClick()
        waitFor { shadowOf(bind).peekNextStartedActivity() != null }
        val verify = Robolectric.buildActivity(VerifyActivity::class.java, shadowOf(bind).nextStartedActivity).setup().get()
        verify.findViewById<EditText>(R.id.etVerificationCode).setText(backend.lastSmsCode("13800000091"))
        waitFor { AuthorityTool.getToken().isNotEmpty() }
        val user = backend.userByPhone("13800000091")!!
        // The new user carries the openid of the profile behind wx-code-1, so binding linked the
        // two.
        assertEquals(backend.weChatProfiles["wx-code-1"]!!.openid, user.openid)
        assertEquals(user.uid, AppCache.uid)
        // Both the login and bind screens finish once the user is signed in.
        assertTrue(login.isFinishing && bind.isFinishing)

        // the same WeChat account again: signed in at once
        AuthorityTool.clearToken()
        // A fresh code mapped to the same profile, so the backend finds the existing user.
        backend.registerWeChat("wx-code-2", backend.weChatProfiles["wx-code-1"]!!)
        val again = weChatLogin(SendAuth.Resp().apply { code = "wx-code-2" })
        waitFor { AuthorityTool.getToken().isNotEmpty() }
        assertEquals(user.uid, backend.tokens[AuthorityTool.getToken()]!!.uid)
        assertTrue(again.isFinishing)
    }

    @Test
    fun cancelledWeChatLoginLeavesTheUserSignedOut() {
        AuthorityTool.clearToken()
        installWeChat()
        val sent = backend.requestsTo("v1.0/user/wx_login").size
        // ERR_USER_CANCEL ends the attempt before any wx_login request is sent.
        val login = weChatLogin(SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        ShadowLooper.idleMainLooper()
        // The pending callback is cleared after the cancel.
        assertNull(SocialLogin.loginCallback)
        assertEquals(sent, backend.requestsTo("v1.0/user/wx_login").size)
        assertEquals("", AuthorityTool.getToken())
        // The login screen stays open for another try.
        assertFalse(login.isFinishing)
    }
}
