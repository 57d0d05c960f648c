package com.dorromex.xiaochebai

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorromex.xiaochebai.test.AppTestRunner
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
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        show(activity)
        // the splash waits at least a second before it moves on
        val end = System.currentTimeMillis() + 3000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(50)
        }
        val next = Shadows.shadowOf(app).nextStartedActivity ?: Shadows.shadowOf(activity).nextStartedActivity
        if (next == null) {
            println("screen: ${activity.javaClass.name} (still showing${if (activity.isFinishing) ", finishing" else ""})")
            return
        }
        @Suppress("UNCHECKED_CAST")
        activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        show(activity)
    }

    private fun show(activity: Activity) {
        val texts = ArrayList<String>()
        collect(activity.window.decorView, texts)
        println("screen: ${activity.javaClass.name}")
        println("texts: ${if (texts.isEmpty()) "(none)" else texts.joinToString(" | ")}")
    }

    private fun collect(view: View, texts: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
