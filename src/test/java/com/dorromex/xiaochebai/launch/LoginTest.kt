package com.dorromex.xiaochebai.launch

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.dorromex.lib.widget.CustomButton
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.launch.login.LoginActivity
import com.dorromex.xiaochebai.launch.login.VerifyActivity
import com.dorromex.xiaochebai.launch.route.LoginRouter
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

    private fun login(): LoginActivity {
        LoginRouter.loginRoute().navigate(app)
        return Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun phoneAndSmsCodeLogIn() {
        AuthorityTool.clearToken()
        val login = login()
        login.findViewById<EditText>(R.id.etPhone).setText("13800000005")
        login.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        login.findViewById<CustomButton>(R.id.btnGetVerificationCode).performClick()
        waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val toVerify = shadowOf(login).nextStartedActivity
        assertEquals(1, backend.smsCodes.count { it.phone == "13800000005" })
        assertEquals(VerifyActivity::class.java.name, toVerify.component!!.className)
        assertEquals("13800000005", toVerify.getStringExtra("phone"))

        val verify = Robolectric.buildActivity(VerifyActivity::class.java, toVerify).setup().get()
        assertEquals("138 **** 0005", verify.findViewById<TextView>(R.id.tvPhone).text.toString())
        verify.findViewById<EditText>(R.id.etVerificationCode).setText(backend.lastSmsCode("13800000005"))
        waitFor { AuthorityTool.getToken().isNotEmpty() }

        val user = backend.userByPhone("13800000005")!!
        assertEquals(user.uid, AppCache.uid)
        assertEquals(user.uid, backend.tokens[AuthorityTool.getToken()]!!.uid)
    }

    @Test
    fun wrongPhoneOrUntickedAgreementSendsNoSms() {
        val login = login()
        val sent = backend.requestsTo("v1.0/sms").size
        login.findViewById<EditText>(R.id.etPhone).setText("1380000")
        login.findViewById<CheckBox>(R.id.cbAgreement).isChecked = true
        login.findViewById<CustomButton>(R.id.btnGetVerificationCode).performClick()
        login.findViewById<EditText>(R.id.etPhone).setText("13800000006")
        login.findViewById<CheckBox>(R.id.cbAgreement).isChecked = false
        Thread.sleep(1100) // clicks are throttled to one a second
        login.findViewById<CustomButton>(R.id.btnGetVerificationCode).performClick()
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(sent, backend.requestsTo("v1.0/sms").size)
        assertNull(shadowOf(login).nextStartedActivity)
    }
}
