/*
 * Drives the choose-shop screen and the shop tab, which both host a ShopListNormalFragment tagged
 * shop_list_normal. It checks the v1.0/index/shop_list requests and the rows they produce. The
 * list asks for the location through the fragment's child fragment manager before it requests any
 * shops. Tests deny that request to list without coordinates, or grant the permission and set a
 * device fix. The order type given to toChooseShop becomes the filter query and also decides the
 * order_type a tapped shop's home receives. Later tests cover a failed load, the user's last shop,
 * collect events from the bus, and reloading after time away.
 */
package com.dorromex.xiaochebai.shop

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.common.widget.StatusLayout
import com.dorromex.xiaochebai.shop.home.ShopHomeActivity
import com.dorromex.xiaochebai.shop.list.ChooseShopActivity
import com.dorromex.xiaochebai.shop.list.ShopListNormalAdapter
import com.dorromex.xiaochebai.shop.list.ShopListNormalFragment
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.signIn
import com.dorromex.xiaochebai.test.waitFor
import com.yanzhenjie.permission.bridge.BridgeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The shop list (choose-shop screen and the shop tab): location fallback, filters, rows, opening a shop, collect updates. */
@RunWith(AppTestRunner::class)
class ShopListTest {
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Returns the controller rather than the activity so a test can pause and resume the screen.
     * An order type of -1 is sent as filter 0 in the tests below.
     */
    private fun openChooseShop(orderType: Int): ActivityController<ChooseShopActivity> {
        shopService.toChooseShop(orderType).navigate(app)
        return Robolectric.buildActivity(ChooseShopActivity::class.java, nextStarted(ChooseShopActivity::class.java)).setup()
    }

    /**
     * The cast fails if the host has not added the list under that tag.
     */
    private fun listFragment(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentByTag("shop_list_normal") as ShopListNormalFragment

    private fun recycler(activity: FragmentActivity) =
        listFragment(activity).requireView().findViewById<RecyclerView>(R.id.recyclerView)

    private fun adapter(activity: FragmentActivity) = recycler(activity).adapter as ShopListNormalAdapter

    /**
     * Takes the fragment itself, for the tab host, where the list is found through another
     * fragment's child manager.
     */
    private fun shops(list: ShopListNormalFragment) =
        (list.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as ShopListNormalAdapter).data

    private fun listRequests() = backend.requestsTo("v1.0/index/shop_list")

    /** An order of the user's at the shop, as the stand-in keeps it (built reflectively: Gson is the sandbox's own here). */
    private fun addOrder(uid: String, shopId: Int, shopName: String) {
        val loader = com.dorromex.backend.Order::class.java.classLoader
        val sent = Class.forName("com.google.gson.JsonObject", true, loader).getConstructor().newInstance()
        // The order id is built from the shop and the user, so calling this again for the same
        // pair replaces that order instead of adding another.
        val order = com.dorromex.backend.Order::class.java.constructors.single()
            .newInstance("shop-list-$shopId-$uid", uid, 2, shopId, shopName, 100, emptyList<Any>(), sent, System.currentTimeMillis())
        // The backend's order map is written while holding the backend's lock.
        synchronized(backend) { backend.orders["shop-list-$shopId-$uid"] = order as com.dorromex.backend.Order }
    }

    @Test
    fun refusedLocationStillListsEveryShopWithoutCoordinates() {
        AuthorityTool.clearToken()
        val sent = listRequests().size
        val activity = openChooseShop(-1).get()
        // the first showing asks for the location before any request
        assertEquals(sent, listRequests().size)

        // Denying through the list's child fragment manager answers its location request, and
        // loading then goes on without a location.
        denyLocation { listFragment(activity).childFragmentManager }
        waitFor { adapter(activity).data.size == 3 }

        val query = listRequests().last().query
        assertEquals("0", query["filter"])
        // With no current shop, current_id is sent empty, and the lon and lat keys are left out
        // entirely.
        assertEquals("", query["current_id"])
        assertFalse(query.containsKey("lon") || query.containsKey("lat"))
        assertEquals(listOf(101, 102, 103), adapter(activity).data.map { it.sid })

        val first = recycler(activity).row(0)
        assertEquals("天府大道洗车中心", first.text(R.id.tvShopName))
        assertEquals("3.7分", first.text(R.id.tvScore))
        // no location: no distance, no "nearest" tag
        assertEquals(View.GONE, first.findViewById<View>(R.id.tvDistance).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.tvNearest).visibility)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ivCabinet).visibility)
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ivDesignatedDriving).visibility)
        // three categories: tag, spacer, divider, spacer between each
        assertEquals(3 + 2 * 3, first.findViewById<android.view.ViewGroup>(R.id.llService).childCount)

        val third = recycler(activity).row(2)
        // Shop 103 has no score, so a placeholder text takes the place of the number.
        assertEquals("暂无评分", third.text(R.id.tvScore))
        assertEquals(View.GONE, third.findViewById<View>(R.id.ivCabinet).visibility)
        // Two categories give two tags plus one spacer, divider and spacer set between them: 2 +
        // 3.
        assertEquals(2 + 3, third.findViewById<android.view.ViewGroup>(R.id.llService).childCount)
    }

    @Test
    fun aFailedListLocatesAgainWhenRetried() {
        AuthorityTool.clearToken()
        // Only the next list request fails, so the retried load succeeds.
        backend.failNext("v1.0/index/shop_list", 20001, "门店加载失败")
        val activity = openChooseShop(-1).get()
        denyLocation { listFragment(activity).childFragmentManager }
        val status = listFragment(activity).requireView().findViewById<StatusLayout>(R.id.statusLayout)
        waitFor { status.findViewById<TextView?>(com.dorromex.xiaochebai.common.R.id.tvTitle)?.text?.toString() == "门店加载失败" }
        // a list inside a screen: its error layout has no back button
        assertEquals(View.GONE, status.findViewById<View>(com.dorromex.xiaochebai.common.R.id.btnBack).visibility)

        // Counted after the failure: the retry must add exactly one list request.
        val sent = listRequests().size
        status.findViewById<View>(com.dorromex.xiaochebai.common.R.id.btnRefresh).performClick()
        // the retry asks for the location again before it reloads
        denyLocation { listFragment(activity).childFragmentManager }
        waitFor { adapter(activity).data.size == 3 }
        assertEquals(sent + 1, listRequests().size)
    }

    @Test
    fun aFixSendsCoordinatesAndRowsShowDistanceAndTheNearestShop() {
        AuthorityTool.clearToken()
        // The permission is granted and a fix is set before opening, so no denial is needed and
        // the first request carries coordinates.
        grantLocationPermission()
        // near 春熙路 (102)
        val lat = 30.6570
        val lon = 104.0810
        setDeviceFix(lat, lon)
        val activity = openChooseShop(1).get()
        waitFor { adapter(activity).data.isNotEmpty() }

        val query = listRequests().last().query
        assertEquals("1", query["filter"])
        // The coordinates are sent as the strings of their Double values, longitude as lon and
        // latitude as lat.
        assertEquals(lon.toString(), query["lon"])
        assertEquals(lat.toString(), query["lat"])
        // cabinet orders: only shops with cabinets, nearest first
        assertEquals(listOf(102, 101), adapter(activity).data.map { it.sid })

        val near = recycler(activity).row(0)
        // Expected distances come from distanceMetres on the shops' coordinates. Below 1000 m, a
        // row shows whole metres with an m suffix.
        val d102 = distanceMetres(lat, lon, 30.6574, 104.0817)
        assertTrue(d102 in 1..999)
        assertEquals("${d102}m", near.text(R.id.tvDistance))
        // Only the first row, the nearest shop, carries the nearest tag.
        assertEquals(View.VISIBLE, near.findViewById<View>(R.id.tvNearest).visibility)

        val far = recycler(activity).row(1)
        val d101 = distanceMetres(lat, lon, 30.5728, 104.0668)
        // The farther shop shows kilometres with one decimal place, the metres divided by 1000 and
        // formatted as %.1fkm.
        assertEquals(String.format("%.1fkm", d101 / 1000f), far.text(R.id.tvDistance))
        assertEquals(View.GONE, far.findViewById<View>(R.id.tvNearest).visibility)
    }

    @Test
    fun aTappedShopOpensItsHomeWithTheOrderTypeItOffers() {
        AuthorityTool.clearToken()
        val activity = openChooseShop(-1).get()
        denyLocation { listFragment(activity).childFragmentManager }
        waitFor { adapter(activity).data.size == 3 }

        // 103 offers designated driving only
        recycler(activity).row(2).performClick()
        val home = nextStarted(ShopHomeActivity::class.java)
        assertEquals(103, home.getIntExtra("sid", 0))
        assertEquals("天府三街快修", home.getStringExtra("shop_name"))
        // With -1 passed, each tapped shop's home gets the order type that shop offers: 3 for 103
        // and 1 for 102. Without a fix, the distance extra is 0.
        assertEquals(3, home.getIntExtra("order_type", 0))
        assertEquals(0, home.getIntExtra("distance", -1))

        Thread.sleep(1100) // clicks are throttled to one a second
        recycler(activity).row(1).performClick()
        assertEquals(1, nextStarted(ShopHomeActivity::class.java).getIntExtra("order_type", 0))
    }

    @Test
    fun aFixedOrderTypeIsPassedOnAndTheUsersLastShopComesFirst() {
        val token = signIn("13900000301")
        // the user last ordered at 103
        addOrder(token.uid, 103, "天府三街快修")
        // Order type 2 is fixed here, and it reaches the home unchanged even for a shop that
        // offers only type 3.
        val activity = openChooseShop(2).get()
        denyLocation { listFragment(activity).childFragmentManager }
        waitFor { adapter(activity).data.size == 3 }

        // The user's last shop comes first and is marked both current and ordered. The other rows
        // keep the current mark INVISIBLE.
        assertEquals(103, adapter(activity).data.first().sid)
        val current = recycler(activity).row(0)
        assertEquals(View.VISIBLE, current.findViewById<View>(R.id.ivCurrentShop).visibility)
        assertEquals(View.VISIBLE, current.findViewById<View>(R.id.ivShopOrdered).visibility)
        assertEquals(View.INVISIBLE, recycler(activity).row(1).findViewById<View>(R.id.ivCurrentShop).visibility)

        current.performClick()
        assertEquals(2, nextStarted(ShopHomeActivity::class.java).getIntExtra("order_type", 0))
    }

    @Test
    fun aCollectChangeElsewhereUpdatesTheRowAndAStaleListReloadsWhenShownAgain() {
        signIn("13900000302")
        val controller = openChooseShop(-1)
        val activity = controller.get()
        denyLocation { listFragment(activity).childFragmentManager }
        waitFor { adapter(activity).data.size == 3 }
        assertEquals(View.GONE, recycler(activity).row(1).findViewById<View>(R.id.ivShopCollected).visibility)

        // A collect event posted on the bus, the same kind the shop home posts, marks shop 102 in
        // its existing row.
        com.dorromex.xiaochebai.shop.bus.ShopCollectBus.collectStateEvent().post(102 to true)
        waitFor { adapter(activity).data[1].isCollected }
        assertEquals(View.VISIBLE, recycler(activity).row(1).findViewById<View>(R.id.ivShopCollected).visibility)

        // shown again within three minutes: no new location request
        val sent = listRequests().size
        // A pause and resume inside the window starts no permission BridgeActivity and sends no
        // list request.
        controller.pause().resume()
        idleMain()
        // The short sleep leaves time for a late permission request to start before the started
        // intents are drained.
        Thread.sleep(300)
        assertTrue(drainStarted().none { it.component?.className == BridgeActivity::class.java.name })
        assertEquals(sent, listRequests().size)
        // after more than three minutes it locates and reloads
        controller.pause()
        // The Robolectric clock is moved four minutes ahead while paused, past the three-minute
        // window. The resume then asks for the location again, and one reload follows the denial.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(4))
        controller.resume()
        denyLocation { listFragment(activity).childFragmentManager }
        waitFor { listRequests().size == sent + 1 }
    }

    @Test
    fun theShopTabHostsOneListAndScanningAsksForASignIn() {
        AuthorityTool.clearToken()
        // A bare FragmentActivity hosts the tab. The tab is added to android.R.id.content with
        // commitNow, and once the main looper idles its child list exists.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val shopFragment = shopService.getShopFragment()
        assertTrue(shopFragment is ShopFragment)
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, shopFragment, "shop").commitNow()
        idleMain()
        // The list is a child of the tab fragment, so it is found through the tab's child manager
        // under the same tag.
        val list = shopFragment.childFragmentManager.findFragmentByTag("shop_list_normal") as ShopListNormalFragment
        denyLocation { list.childFragmentManager }
        waitFor { shops(list).size == 3 }
        // the tab lists every shop (no order type)
        assertEquals("0", listRequests().last().query["filter"])

        // While signed out, the scan button only starts the login screen.
        shopFragment.requireView().findViewById<View>(R.id.ibScan).performClick()
        nextStarted(com.dorromex.xiaochebai.launch.login.LoginActivity::class.java)

        // recreated, the tab keeps the one restored list
        host.recreate()
        idleMain()
        val restored = host.get().supportFragmentManager.findFragmentByTag("shop")!!
        // After recreation the child list comes back from saved state, and exactly one must be
        // present, so the tab must not add a second one.
        assertEquals(1, restored.childFragmentManager.fragments.filterIsInstance<ShopListNormalFragment>().size)
        val restoredList = restored.childFragmentManager.fragments.filterIsInstance<ShopListNormalFragment>().single()
        denyLocation { restoredList.childFragmentManager }
        // its shops are in before the test ends (a late answer would lay the list out in the next test)
        waitFor { shops(restoredList).size == 3 }
        idleMain()
    }
}
