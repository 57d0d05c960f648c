/*
 * Robolectric tests of three user flows, run under AppTestRunner with its in-process backend: the
 * mine tab showing the signed-in user, saving the profile, and logging out from settings. Each
 * test signs in its own phone number and opens a screen by navigating a route against the
 * application. It then builds the activity from the intent Robolectric recorded and checks the
 * outcome in the backend's records, waiting with waitFor.
 */
package com.dorromex.xiaochebai.user

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.common.dialog.PromptDialog
import com.dorromex.xiaochebai.MainActivity
import com.dorromex.xiaochebai.launch.event.LoginEventBus
import com.dorromex.xiaochebai.launch.login.LoginActivity
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.host
import com.dorromex.xiaochebai.test.signIn
import com.dorromex.xiaochebai.test.waitFor
import com.dorromex.xiaochebai.user.info.ImproveDataActivity
import com.dorromex.xiaochebai.user.provider.IUserService
import com.dorromex.xiaochebai.user.route.UserRouter
import com.dorromex.xiaochebai.user.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class UserTest {
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun mineTabShowsTheSignedInUser() {
        signIn("13800000011")
        // The name is set on the backend record after sign-in, so the tab can show it only by
        // loading the user from the backend.
        backend.userByPhone("13800000011")!!.nickname = "Tom"
        val mine = host(RouteManager.getService(IUserService::class.java)!!.getMineFragment())
        waitFor { mine.requireView().findViewById<TextView>(R.id.tvUserName).text.toString() == "Tom" }
        // The phone is masked: of 13800000011 the first three and last four digits stay, with four
        // stars between, grouped by spaces.
        assertEquals("138 **** 0011", mine.requireView().findViewById<TextView>(R.id.tvPhone).text.toString())
    }

    @Test
    fun profileIsSavedFromTheImproveDataScreen() {
        signIn("13800000012")
        RouteManager.getService(IUserService::class.java)!!.getPersonalInfoRoute().navigate(app)
        val screen = Robolectric.buildActivity(ImproveDataActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        screen.findViewById<EditText>(R.id.etNickname).setText("Jerry")
        screen.findViewById<RadioButton>(R.id.rbMale).isChecked = true
        screen.findViewById<View>(R.id.btnSave).performClick()
        // Saving reaches the backend asynchronously, so the nickname is polled; the male button
        // must give sex 1.
        waitFor { backend.userByPhone("13800000012")!!.nickname == "Jerry" }
        assertEquals(1, backend.userByPhone("13800000012")!!.sex)
    }

    @Test
    fun logoutFromSettingsEndsTheSession() {
        signIn("13800000013")
        // Posts this session's login-success event before logging out, so the end of the test can
        // check that the main screen started afterwards does not act on it.
        LoginEventBus.getLoginSuccessEvent().post(Unit)
        UserRouter.getSettingRoute().navigate(app)
        val settings = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        settings.findViewById<View>(R.id.btnLogout).performClick()
        // Lets the dialog opened by the logout click be added; single() then fails unless exactly
        // one PromptDialog is there.
        ShadowLooper.idleMainLooper()
        val prompt = settings.supportFragmentManager.fragments.filterIsInstance<PromptDialog>().single()
        prompt.requireView().findViewById<View>(R.id.tvPositive).performClick()
        waitFor { AuthorityTool.getToken().isEmpty() }

        // the main screen comes up signed out, once, and hears no login of the earlier session
        val main = shadowOf(app).nextStartedActivity
        // Vehicle requests sent so far; the count must not grow once the new main screen starts,
        // so that screen loaded nothing as a signed-in user.
        val sent = backend.requestsTo("v1.0/vehicle").size
        Robolectric.buildActivity(MainActivity::class.java, main).setup()
        ShadowLooper.idleMainLooper()
        assertEquals(sent, backend.requestsTo("v1.0/vehicle").size)
        val screens = listOf(MainActivity::class.java.name, LoginActivity::class.java.name)
        // Drains every intent started since, until nextStartedActivity gives null; among main and
        // login screens exactly one login screen may appear.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component!!.className }
        assertEquals(listOf(LoginActivity::class.java.name), started.filter { it in screens }.toList())
    }
}
