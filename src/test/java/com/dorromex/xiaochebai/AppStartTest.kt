/*
 * Boots the app under AppTestRunner and checks that the Application is in place and points its API
 * at the test backend. It then checks that the manifest's launcher, the splash, refreshes a stored
 * login with a PUT to the token endpoint. The refresh is asynchronous, so the test polls with
 * waitFor before asserting.
 */
package com.dorromex.xiaochebai

import android.content.Intent
import com.dorromex.lib.util.AppUtil
import com.dorromex.xiaochebai.application.Application
import com.dorromex.xiaochebai.common.api.CommonApi
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.launch.splash.SplashActivity
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.signIn
import com.dorromex.xiaochebai.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class AppStartTest {
    private val backend = AppTestRunner.backend

    @Test
    fun applicationSetsUpAndSplashRefreshesTheStoredLogin() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is Application)
        assertTrue(AppUtil.context === app)
        assertEquals(backend.baseUrl, CommonApi.API_URL)

        // a stored login: the splash refreshes its token before moving on
        val old = signIn("13800000001")

        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Waits for both the recorded request and the changed stored token, so the assertions
        // below do not read a half-finished refresh.
        waitFor { backend.requestsTo("v1.0/token").isNotEmpty() && AuthorityTool.getToken() != old.value }

        assertEquals("PUT", backend.requestsTo("v1.0/token").last().method)
        assertNotEquals(old.value, AuthorityTool.getToken())
        // The new token must map, in the backend's token table, to the same uid as the login
        // stored before launch.
        assertEquals(old.uid, backend.tokens[AuthorityTool.getToken()]!!.uid)
        assertTrue(!splash.isDestroyed)
    }
}
