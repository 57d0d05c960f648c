/*
 * Checks the routing layer: routes built by CommonRoute, launched through ARouter, and services
 * looked up by their interface. Under Robolectric, navigation only records the started intent on a
 * shadow. Tests read that intent back and either check its target or build the activity from it.
 * The fragment test feeds a result back through the host's shadow, and the lost-route test shows
 * that an unknown path calls onLost and starts nothing.
 */
package com.dorromex.xiaochebai.common

import android.app.Activity
import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.dorromex.lib.route.ARouterCompat
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.common.imageviewer.ImageViewerActivity
import com.dorromex.xiaochebai.common.provider.IMainService
import com.dorromex.xiaochebai.common.route.CommonRoute
import com.dorromex.xiaochebai.provider.MainServiceImpl
import com.dorromex.xiaochebai.test.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Route registration (kapt tables found by ARouter's init) and navigation through RouteBuilder / ARouterCompat. */
@RunWith(AppTestRunner::class)
class RouteTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun routeOpensTheImageViewerWithItsExtras() {
        // Index 1 of three paths opens the second image, so the counter reads 2/3 and the pager
        // starts at item 1.
        CommonRoute.createImageViewerRoute(arrayListOf("a.jpg", "b.jpg", "c.jpg"), 1).navigate(app)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ImageViewerActivity::class.java.name, intent.component!!.className)

        val viewer = Robolectric.buildActivity(ImageViewerActivity::class.java, intent).setup().get()
        assertEquals("2/3", viewer.findViewById<TextView>(R.id.tvIndex).text.toString())
        val pager = viewer.findViewById<ViewPager2>(R.id.viewPager)
        assertEquals(1, pager.currentItem)
        assertEquals(3, pager.adapter!!.itemCount)
    }

    @Test
    fun resultOfARouteStartedFromAFragmentComesBackToTheFragment() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ResultFragment()
        // commitNow attaches the fragment at once, so it can start an activity for result straight
        // away.
        host.supportFragmentManager.beginTransaction().add(fragment, "f").commitNow()

        CommonRoute.createImageViewerRoute(arrayListOf("a.jpg"), 0).navigateForResultFromFragment(fragment, 7)
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(ImageViewerActivity::class.java.name, started.intent.component!!.className)
        // receiveResult matches the intent to the recorded start and gives the result to the
        // activity, which passes it on to the fragment only if the start went through the
        // fragment.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("picked", 1))

        assertEquals(7 to Activity.RESULT_OK, fragment.result)
    }

    /**
     * Records only the request and result codes; the data intent is ignored.
     */
    class ResultFragment : Fragment() {
        var result: Pair<Int, Int>? = null

        @Deprecated("the route API delivers results through onActivityResult")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            result = requestCode to resultCode
        }
    }

    @Test
    fun serviceIsFoundByItsInterface() {
        val service = RouteManager.getService(IMainService::class.java)
        assertTrue(service is MainServiceImpl)
        // A second lookup must return the same instance, so the service is kept after the first
        // lookup.
        assertTrue(RouteManager.getService(IMainService::class.java) === service)
    }

    @Test
    fun lostRouteReachesTheCallbackAndStartsNothing() {
        var lost: String? = null
        // ContextLauncher wraps the application context as the starter, and the callback receives
        // the lost route.
        ARouterCompat.navigate(ARouterCompat.ContextLauncher(app), ARouter.getInstance().build("/nowhere/page"), -1, object : NavCallback() {
            override fun onLost(postcard: Postcard) {
                lost = postcard.path
            }

            // onArrival is abstract in NavCallback, so it is overridden empty.
            override fun onArrival(postcard: Postcard) {}
        })
        assertEquals("/nowhere/page", lost)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
