@file:JvmName("a")

package d.c.a.a

import android.os.Looper
import io.reactivex.disposables.Disposables
import io.reactivex.Observer

/**
 * Returns false after sending an error to observer when called off the main looper thread.
 */
fun a(observer: Observer<*>): Boolean {
    if (Looper.myLooper() != Looper.getMainLooper()) {
        // onSubscribe is called before onError, as the observer contract requires.
        observer.onSubscribe(Disposables.disposed())
        observer.onError(
            IllegalStateException(
                "Expected to be called on the main thread but was ${Thread.currentThread().name}"
            )
        )
        return false
    }
    return true
}
