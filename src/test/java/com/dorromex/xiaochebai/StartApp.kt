/*
 * Builds the launcher activity from the manifest's launch intent and prints its visible texts,
 * after printing the backend URL and the Application class and placing the device. It then idles
 * the main looper for three seconds. If an activity was started in that time, it is built, and for
 * another three seconds each permission bridge start is answered as granted and every other start
 * is collected. The final screen's texts and the collected starts are printed, and nothing is
 * asserted.
 */
package com.dorromex.xiaochebai

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorromex.xiaochebai.shop.setDeviceFix
import com.dorromex.xiaochebai.test.AppTestRunner
import com.yanzhenjie.permission.bridge.BridgeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowLooper

/**
 * The start command (README): the backend stand-in, then the app as Android starts it (the
 * Application, then the manifest's launcher activity); prints what each screen shows.
 * Not part of the test run (surefire excludes it); run with -Dtest=StartApp.
 */
@RunWith(AppTestRunner::class)
class StartApp {
    @Test
    fun start() {
        println("backend stand-in: ${AppTestRunner.backend.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        println("application: ${app.javaClass.name}")
        placeDevice()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The class is loaded by the name in the launch intent, so whichever activity the manifest
        // names is the one built.
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        show(activity)
        // the splash waits at least a second before it moves on
        val end = System.currentTimeMillis() + 3000
        // Idles the main looper every 50 ms for three seconds of wall time, so work the first
        // screen posts while waiting gets run.
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        // The start may be recorded on the application's shadow or on the activity's own,
        // depending on which context started it; the application's is read first.
        val next = Shadows.shadowOf(app).nextStartedActivity ?: Shadows.shadowOf(activity).nextStartedActivity
        // No activity was started, so this prints the first screen's class, noting whether it is
        // finishing, and stops.
        if (next == null) {
            println("screen: ${activity.javaClass.name} (still showing${if (activity.isFinishing) ", finishing" else ""})")
            return
        }
        @Suppress("UNCHECKED_CAST")
        activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        // the next screens, as the user answers "allow" to a permission prompt; then what shows
        val started = ArrayList<String>()
        val until = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper()
            // nextStartedActivity takes each intent off the queue, so every start is handled once:
            // bridge starts are answered, and the others are only listed.
            val intent = Shadows.shadowOf(app).nextStartedActivity
            if (intent?.component?.className == BridgeActivity::class.java.name) allow(intent)
            else if (intent != null) started.add(intent.component?.className ?: intent.toString())
            Thread.sleep(50)
        }
        show(activity)
        started.forEach { println("then started: $it") }
    }

    /** The device's place (settings start.latitude, start.longitude, start.province, start.city). */
    private fun placeDevice() {
        // A property that is absent or empty falls back to the given default.
        val setting = { name: String, default: String -> System.getProperty("start.$name")?.takeIf { it.isNotEmpty() } ?: default }
        setDeviceFix(setting("latitude", "30.6570").toDouble(), setting("longitude", "104.0810").toDouble(),
            setting("province", "四川省"), setting("city", "成都市"))
        println("device location: ${setting("latitude", "30.6570")}, ${setting("longitude", "104.0810")}")
    }

    private fun allow(request: Intent) {
        // The bridge intent carries the asked permissions under KEY_PERMISSIONS; the !! throws if
        // a bridge start has none.
        val asked = request.getStringArrayExtra("KEY_PERMISSIONS")!!
        println("permission prompt: ${asked.joinToString()} -> allowed")
        // The permissions are granted on the shadow app first, so checks made after the callback
        // see them. A new BridgeActivity then gets a result with request code 2 and a grant for
        // each asked permission.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*asked)
        Robolectric.buildActivity(BridgeActivity::class.java, request).create().get()
            .onRequestPermissionsResult(2, asked, IntArray(asked.size) { PackageManager.PERMISSION_GRANTED })
    }

    private fun show(activity: Activity) {
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        println("screen: ${activity.javaClass.name}")
        println("texts: ${if (texts.isEmpty()) "(none)" else texts.joinToString(" | ")}")
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // A view that is not VISIBLE is skipped together with all its children, and blank texts
        // are left out, so only what shows is printed.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
