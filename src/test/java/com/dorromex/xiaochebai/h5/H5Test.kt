/*
 * Opens an H5 page through the H5 module's service route and checks the web host and its
 * JavaScript bridge. The test signs in, builds H5Activity from the started intent and finds its
 * WebView. The loaded address must be the backend's H5 base followed by the route path. It then
 * calls the bridge's postMessage as a page would and waits for the native answer: a javascript:
 * URL that emits the named event with a refreshed token.
 */
package com.dorromex.xiaochebai.h5

import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.h5.bridge.BridgeH5
import com.dorromex.xiaochebai.h5.provider.IH5Service
import com.dorromex.xiaochebai.h5.view.H5Activity
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.findWebView
import com.dorromex.xiaochebai.test.signIn
import com.dorromex.xiaochebai.test.waitFor
import android.webkit.WebSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

@RunWith(AppTestRunner::class)
class H5Test {
    private val backend = AppTestRunner.backend

    @Test
    fun pageOpensOnTheH5HostAndTheBridgeAnswersThePage() {
        val token = signIn("13800000007")
        val app = RuntimeEnvironment.getApplication()
        // The route path is appended to backend.h5Url, giving the address checked below.
        RouteManager.getService(IH5Service::class.java)!!.createRoute("accountSetting/", "{}").navigate(app)
        val page = Robolectric.buildActivity(H5Activity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        val view = page.window.decorView.findWebView()!!
        // The shadow exposes the last loaded URL and the registered JavaScript interfaces.
        val web = shadowOf(view) as ShadowWebView
        assertEquals(backend.h5Url + "accountSetting/", web.lastLoadedUrl)
        // a page's insecure subresources, which could call the bridge, are not loaded
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.settings.mixedContentMode)

        // the page asks for a fresh token through window.nativeWebViewApp.postMessage
        val bridge = web.getJavascriptInterface("nativeWebViewApp") as BridgeH5
        // The message names the method, and args.emit names the event to answer with.
        bridge.postMessage("""{"method":"updateToken","args":{"emit":"tokenUpdated"}}""")
        // The answer is not a return value: it comes later as a loadUrl of window.bridge.emit with
        // that event, so the test waits for it.
        waitFor { web.lastLoadedUrl.startsWith("javascript:window.bridge.emit(\"tokenUpdated\"") }
        assertTrue(AuthorityTool.getToken() != token.value)
        assertTrue(web.lastLoadedUrl.contains(AuthorityTool.getToken()))
    }
}
