package com.dorromex.xiaochebai.test

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.dorromex.xiaochebai.R
import org.robolectric.Robolectric
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.dorromex.backend.Token
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import org.junit.Assert.assertTrue
import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until condition holds (the stand-in answers on its own threads). */
fun waitFor(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < end) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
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
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }
}

/** Shows [fragment] in a resumed host activity and returns it. */
fun <F : Fragment> host(fragment: F): F {
    val activity = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
    activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
    ShadowLooper.idleMainLooper()
    return fragment
}
