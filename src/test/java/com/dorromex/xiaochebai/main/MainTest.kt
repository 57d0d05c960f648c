/*
 * Checks the main screen opened from the main route: switching tabs between module pages, the
 * activity stack when a second main replaces the first, and how a signed-out user is sent to
 * login. started() drains every intent the screen has started so far. A test can call it once to
 * discard earlier starts and again to see only the new ones.
 */
package com.dorromex.xiaochebai.main

import android.widget.RadioButton
import com.dorromex.lib.activity.ActivityStack
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.MainActivity
import com.dorromex.xiaochebai.R
import com.dorromex.xiaochebai.common.provider.IMainService
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.launch.login.LoginActivity
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.signIn
import com.dorromex.xiaochebai.user.UserFragment
import com.dorromex.xiaochebai.home.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class MainTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun openMain(): MainActivity {
        RouteManager.getService(IMainService::class.java)!!.getMainRoute().navigate(app)
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** The classes of the activities the main screen has started since last asked. */
    private fun MainActivity.started() = generateSequence { shadowOf(this).nextStartedActivity }.map { it.component!!.className }.toList()

    @Test
    fun tabsSwitchBetweenTheModulesPages() {
        signIn("13800000021")
        val main = openMain()
        // Each tab's fragment is found by its tag; single fails unless exactly one of the four is
        // visible.
        fun shown() = listOf("home", "shop", "order", "user").map { main.supportFragmentManager.findFragmentByTag(it)!! }.single { !it.isHidden }
        assertTrue(shown() is HomeFragment)
        main.findViewById<RadioButton>(R.id.rbUser).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(shown() is UserFragment)
    }

    @Test
    fun aRestartedMainStaysCurrentWhenTheOldOneCloses() {
        signIn("13800000022")
        RouteManager.getService(IMainService::class.java)!!.getMainRoute().navigate(app)
        val old = Robolectric.buildActivity(MainActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val restarted = openMain()
        // Destroying the older instance after the new one was created must not move the current
        // activity away from the new one.
        old.destroy()
        assertSame(restarted, ActivityStack.getCurrentActivity())
    }

    @Test
    fun signedOutMainOpensTheLogin() {
        AuthorityTool.clearToken()
        val main = openMain()
        val started = main.started()
        assertTrue(started.contains(LoginActivity::class.java.name))
    }

    @Test
    fun signedOutOrderTabStartsOneLoginAndGoesBackHome() {
        AuthorityTool.clearToken()
        val main = openMain()
        // Discards the login started on opening, so the next call sees only what the tab starts.
        main.started()
        main.findViewById<RadioButton>(R.id.rbOrder).performClick()
        ShadowLooper.idleMainLooper()
        val started = main.started()
        // Exactly one login is started.
        assertEquals(listOf(LoginActivity::class.java.name), started)
        // The selection returns to home instead of staying on the order tab.
        assertTrue(main.findViewById<RadioButton>(R.id.rbHome).isChecked)
    }
}
