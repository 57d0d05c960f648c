package com.dorromex.xiaochebai.test

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.R
import org.robolectric.Robolectric
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.dorromex.backend.Token
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelbase.BaseResp

/** Runs the main looper until condition holds (the stand-in answers on its own threads). */
fun waitFor(condition: () -> Boolean) {
    // Gives up after 10 seconds and fails with "timed out".
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        // Idling runs the results posted to the main thread. The sleep gives the backend's threads
        // time.
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
    // The condition runs once more here, so one with side effects must keep what it found.
    assertTrue("timed out", condition())
}

/** A lifecycle owner a test moves through its states. */
class TestOwner : LifecycleOwner {
    val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
    override fun getLifecycle(): Lifecycle = registry
}

/** Signs the phone's user in on the stand-in and stores the login as the app does after a login. */
fun signIn(phone: String): Token = AppTestRunner.backend.signIn(phone).also {
    AppCache.uid = it.uid
    AuthorityTool.setToken(it.value)
}

/** An activity that shows one fragment, as the main screen's tabs do. */
class FragmentHostActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The app theme is set before super.onCreate, which is where AppCompat checks the theme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

/** Shows [fragment] in a resumed host activity and returns it. */
fun <F : Fragment> host(fragment: F): F {
    val activity = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
    // commitNow, so the fragment's view exists by the time it is returned.
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    ShadowLooper.idleMainLooper()
    return fragment
}

/** Plays the WeChat app on the device (signed as the SDK checks), so the SDK takes login and pay requests. */
fun installWeChat() {
    // Reflection reads the signature the SDK compares against, since the field is not public.
    val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
        .apply { isAccessible = true }.get(null) as String
    shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
        packageName = "com.tencent.mm"
        applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        signatures = arrayOf(Signature(signature))
    })
}

/** Plays WeChat's answer: starts the app's `wxapi.<entry>` (exported) with [resp] as WeChat sends it. */
fun <A : Activity> answerFromWeChat(entry: Class<A>, resp: BaseResp): A {
    val app = RuntimeEnvironment.getApplication()
    // WeChat takes the app's request first (the SDK starts WeChat's entry activity)
    while (shadowOf(app).peekNextStartedActivity()?.component?.packageName == "com.tencent.mm") shadowOf(app).nextStartedActivity
    val component = ComponentName(app.packageName, app.packageName + ".wxapi." + entry.simpleName)
    // WeChat can only start an exported entry.
    assertTrue(app.packageManager.getActivityInfo(component, 0).exported)
    val intent = Intent().setComponent(component).putExtras(Bundle().also { resp.toBundle(it) })
        .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
        .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
        .putExtra("_mmessage_appPackage", "com.tencent.mm")
        .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, Build.SDK_INT, "com.tencent.mm"))
    // setup() runs create through resume, so the entry handles the intent before it is returned.
    return Robolectric.buildActivity(entry, intent).setup().get()
}

/** The first WebView in this view's tree. */
fun View.findWebView(): WebView? {
    if (this is WebView) return this
    if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findWebView()?.let { return it }
    return null
}

/** The route navigated from the app, and the intent Android was asked to start for it. */
fun intentOf(route: RouteBuilder): Intent {
    val app = RuntimeEnvironment.getApplication()
    route.navigate(app)
    // Null if the route started nothing.
    return shadowOf(app).nextStartedActivity
}
