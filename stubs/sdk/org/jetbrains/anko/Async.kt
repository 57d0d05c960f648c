// Stand-in for Anko Commons (org.jetbrains.anko): not served by Maven Central.
// doAsync runs its block on a background pool and returns its Future; uiThread posts to the main
// looper unless the target is gone or a finishing Activity; runOnUiThread runs on the main thread.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val backgroundPool: ExecutorService = Executors.newCachedThreadPool { runnable ->
    Thread(runnable, "anko-async").apply { isDaemon = true }
}

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

// A throwable from the task goes to exceptionHandler, on the background thread.
fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = null,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return backgroundPool.submit(Callable {
        try {
            context.task()
        } catch (t: Throwable) {
            exceptionHandler?.invoke(t)
        }
        Unit
    })
}

// Returns false when nothing was posted because the target is already gone.
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    if (liveTarget() == null) {
        return false
    }
    // Posts even when called on the main thread, unlike Anko, which then runs f at once.
    Handler(Looper.getMainLooper()).post { liveTarget()?.let(f) }
    return true
}

private fun <T> AnkoAsyncContext<T>.liveTarget(): T? =
    weakRef.get()?.takeUnless { it is Activity && it.isFinishing }

fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f()
    } else {
        Handler(Looper.getMainLooper()).post { f() }
    }
}
