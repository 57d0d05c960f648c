/*
 * Tests the shop location screen, opened through the shop service's route from a fixed shop. The
 * screen is first either denied location or given a device position, so the navigation label
 * either stays plain or shows the distance. The tests then cover the map-app dialog, the route URI
 * each installed map app receives, and the dial fallback for contacting the shop. Each test that
 * opens the screen keeps its controller in screen, and close() tears it down after every test.
 */
package com.dorromex.xiaochebai.shop

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.location.ShopLocationActivity
import com.dorromex.xiaochebai.shop.location.ToMapAppDialog
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/** The shop location map: the user's distance (or its fallback), calling the shop, and handing the route to a map app. */
@RunWith(AppTestRunner::class)
class ShopLocationTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The expected names, addresses, coordinates and the tel: URI in the tests below are all built
     * from this one shop.
     */
    private val shop = ShopEntity(
        sid = 101, shopName = "天府大道洗车中心", address = "成都市武侯区天府大道北段1480号",
        latitude = 30.5728, longitude = 104.0668, shopPhone = "028-85550101"
    )

    /**
     * Stays null when a test never opens the screen; close() then does nothing.
     */
    private var screen: ActivityController<ShopLocationActivity>? = null

    /**
     * Navigates the real route and builds the activity from the intent that route started, so the
     * extras the screen reads are the ones the service puts in. setup() takes it through create,
     * start and resume.
     */
    private fun open(): ShopLocationActivity {
        shopService.toShopLocation(shop).navigate(app)
        return Robolectric.buildActivity(ShopLocationActivity::class.java, nextStarted(ShopLocationActivity::class.java)).also { screen = it }.setup().get()
    }

    /** Each test ends by leaving the screen, which closes its map. */
    @After
    fun close() {
        screen?.pause()?.stop()?.destroy()
    }

    /**
     * Registers a package that has only its name set, so the package manager reports that app as
     * installed.
     */
    private fun install(vararg packages: String) = packages.forEach {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = it })
    }

    private fun navigationText(activity: ShopLocationActivity) = activity.findViewById<TextView>(R.id.tvNavigation).text.toString()

    /** Opens the map-app dialog from the navigation button. */
    private fun openMapApps(activity: ShopLocationActivity): ToMapAppDialog {
        activity.findViewById<View>(R.id.tvNavigation).performClick()
        idleMain()
        // single() fails if there is no dialog or more than one, so each call also checks that no
        // earlier dialog is still attached.
        return activity.supportFragmentManager.fragments.filterIsInstance<ToMapAppDialog>().single()
    }

    private fun mapUri(): Uri {
        var intent: Intent? = null
        // Each pass drains every started intent. The "?: intent" keeps a match from an earlier
        // pass, so a later empty drain cannot reset it before the condition is checked.
        waitFor { intent = drainStarted().firstOrNull { it.action == Intent.ACTION_VIEW } ?: intent; intent != null }
        return intent!!.data!!
    }

    @Test
    fun refusedLocationLeavesThePlainNavigationButton() {
        val activity = open()
        assertEquals("天府大道洗车中心", activity.findViewById<TextView>(R.id.tvShopName).text.toString())
        assertEquals("成都市武侯区天府大道北段1480号", activity.findViewById<TextView>(R.id.tvShopAddress).text.toString())

        // The fragment manager is passed as a lambda so it is read again on each wait, after the
        // prompt has been added.
        denyLocation { activity.supportFragmentManager }
        // Without a position the label carries no distance suffix, and the jump-to-user button
        // stays hidden.
        assertEquals("导航", navigationText(activity))
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.ibToUserLocation).visibility)
    }

    @Test
    fun aFixShowsTheUsersDistanceAndTheJumpBackButton() {
        // Permission and position must both be set before open(), because the screen asks for
        // location while it starts.
        grantLocationPermission()
        setDeviceFix(30.6570, 104.0810)
        val activity = open()
        waitFor { navigationText(activity).contains("km") }
        // The expected distance comes from the same map library call the screen can use, not from
        // a fixed number.
        val metres = AMapUtils.calculateLineDistance(LatLng(shop.latitude, shop.longitude), LatLng(30.6570, 104.0810)).toInt()
        // Guards the fixture: over 1 km and not a whole number of kilometres, so the one-decimal
        // format is really exercised. For example, 12345 m would show as 12.3km.
        assertTrue(metres > 1000 && metres % 1000 != 0)
        assertEquals(String.format("导航（距您%.1fkm）", metres / 1000f), navigationText(activity))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ibToUserLocation).visibility)
        activity.findViewById<View>(R.id.ibToUserLocation).performClick()
        // the map shows the shop's marker and the user's
        assertEquals(listOf(R.drawable.shop_location_activated, R.drawable.common_map_user_location),
            activity.findViewById<ViewGroup>(R.id.mapView).children.map { shadowOf((it as ImageView).drawable).createdFromResId }.toList())
    }

    @Test
    fun withoutAMapAppTheDialogSaysSoAndCloses() {
        val activity = open()
        denyLocation { activity.supportFragmentManager }
        activity.findViewById<View>(R.id.tvNavigation).performClick()
        idleMain()
        // it was shown, found no map app and closed itself
        assertTrue(activity.supportFragmentManager.fragments.none { it is ToMapAppDialog })
        waitFor { latestToastText() == "未检测到地图应用，请先安装百度、高德或腾讯地图" }
    }

    @Test
    fun eachInstalledMapAppGetsTheRouteInItsOwnTerms() {
        // All three packages are installed, so every entry and the divider must be visible.
        install("com.autonavi.minimap", "com.baidu.BaiduMap", "com.tencent.map")
        val activity = open()
        denyLocation { activity.supportFragmentManager }

        var dialog = openMapApps(activity)
        listOf(R.id.tvAMap, R.id.tvBaiduMap, R.id.tvTencentMap, R.id.viewAMapDivider).forEach {
            assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(it).visibility)
        }
        dialog.requireView().findViewById<View>(R.id.tvAMap).performClick()
        // The URI is decoded before comparing, so the Chinese names can be written as plain text.
        assertEquals(
            "amapuri://route/plan/?dlat=30.5728&dlon=104.0668&sname=我的位置&dname=天府大道洗车中心&dev=0&t=0",
            Uri.decode(mapUri().toString())
        )

        Thread.sleep(1100) // clicks are throttled to one a second
        // A new dialog is opened and looked up for each map app.
        dialog = openMapApps(activity)
        dialog.requireView().findViewById<View>(R.id.tvTencentMap).performClick()
        assertEquals(
            "qqmap://map/routeplan?type=drive&from=我的位置&to=天府大道洗车中心&tocoord=30.5728,104.0668&referer=YOUR_TENCENT_MAP_KEY",
            Uri.decode(mapUri().toString())
        )

        Thread.sleep(1100)
        dialog = openMapApps(activity)
        dialog.requireView().findViewById<View>(R.id.tvBaiduMap).performClick()
        val uri = Uri.decode(mapUri().toString())
        // Baidu takes BD-09: the GCJ-02 point moved by the standard offset
        val xPi = Math.PI * 3000.0 / 180.0
        val z = sqrt(shop.longitude * shop.longitude + shop.latitude * shop.latitude) + 0.00002 * sin(shop.latitude * xPi)
        val theta = atan2(shop.latitude, shop.longitude) + 0.000003 * cos(shop.longitude * xPi)
        val bdLat = z * sin(theta) + 0.006
        val bdLng = z * cos(theta) + 0.0065
        assertEquals(
            "baidumap://map/direction?origin=我的位置&destination=name:天府大道洗车中心|latlng:$bdLat,$bdLng" +
                "&coord_type=bd09ll&mode=driving&src=andr.example.mapdemo",
            uri
        )
        // Checks that the conversion moved the point north-east of the GCJ-02 one.
        assertTrue(bdLat > shop.latitude && bdLng > shop.longitude)
    }

    @Test
    fun contactingTheShopDialsItWhenCallingIsNotAllowed() {
        val activity = open()
        denyLocation { activity.supportFragmentManager }
        activity.findViewById<View>(R.id.tvContactShop).performClick()
        // The click asks for a runtime permission first; refusing it is what leads to the dial
        // intent.
        denyPendingPermission()
        var dial: Intent? = null
        // Same accumulate-until-found wait as mapUri, this time for ACTION_DIAL.
        waitFor { dial = drainStarted().firstOrNull { it.action == Intent.ACTION_DIAL } ?: dial; dial != null }
        assertEquals("tel:028-85550101", dial!!.data.toString())
    }

    /** The app's toasts are a custom view (ToastUtil) with its text in tvToast. */
    private fun latestToastText(): String? =
        ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.dorromex.lib.R.id.tvToast)?.text?.toString()
}
