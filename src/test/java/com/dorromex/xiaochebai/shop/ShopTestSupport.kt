package com.dorromex.xiaochebai.shop

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.common.dialog.LocationPermissionPromptDialog
import com.dorromex.xiaochebai.shop.provider.IShopService
import com.dorromex.xiaochebai.test.ShadowHostGeocoder
import com.dorromex.xiaochebai.test.waitFor
import com.yanzhenjie.permission.bridge.BridgeActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.time.Duration
import java.util.Locale

/**
 * This throws if the shop module's provider is not registered.
 */
val shopService: IShopService get() = RouteManager.getService(IShopService::class.java)!!

/** Lets the main looper run its due and soon-due work (layout passes, posts). */
fun idleMain() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

/** The next started activity of this class, skipping others; waits for one started off the main thread. */
fun nextStarted(activityClass: Class<out Activity>): Intent {
    val app = RuntimeEnvironment.getApplication()
    var found: Intent? = null
    waitFor {
        // Each call pops Robolectric's started-activity queue. Intents of other classes are
        // dropped while searching.
        var next = shadowOf(app).nextStartedActivity
        while (next != null && found == null) {
            if (next.component?.className == activityClass.name) found = next
            else next = shadowOf(app).nextStartedActivity
        }
        found != null
    }
    return found!!
}

/** Every activity started so far (and not yet taken), oldest first. */
fun drainStarted(): List<Intent> {
    val app = RuntimeEnvironment.getApplication()
    // The sequence ends at the first null, which the queue returns once it is empty.
    return generateSequence { shadowOf(app).nextStartedActivity }.toList()
}

/**
 * Answers the pending runtime-permission request the way a user who refuses does: AndPermission's
 * bridge activity gets "denied" for what it asked.
 */
fun denyPendingPermission() {
    val intent = nextStarted(BridgeActivity::class.java)
    // The bridge is only created. The result goes straight to its callback without resuming it.
    val bridge = Robolectric.buildActivity(BridgeActivity::class.java, intent).create().get()
    val asked = intent.getStringArrayExtra("KEY_PERMISSIONS")!!
    // One DENIED per permission asked, in the order it asked them.
    bridge.onRequestPermissionsResult(2, asked, IntArray(asked.size) { PackageManager.PERMISSION_DENIED })
    // Runs the denial callback the bridge posts to the main thread.
    ShadowLooper.idleMainLooper()
}

/**
 * Location refused: the permission is denied, LocationTool puts up its prompt on [fm], and the user
 * closes it, which reports the failure to the waiting screen.
 */
fun denyLocation(fm: () -> FragmentManager) {
    denyPendingPermission()
    var prompt: LocationPermissionPromptDialog? = null
    waitFor {
        // The prompt is added asynchronously. It needs its view before its close button can be
        // clicked.
        prompt = fm().fragments.filterIsInstance<LocationPermissionPromptDialog>().firstOrNull()
        prompt?.view != null
    }
    prompt!!.requireView().findViewById<View>(com.dorromex.xiaochebai.common.R.id.ibClose).performClick()
    ShadowLooper.idleMainLooper()
}

fun grantLocationPermission() {
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
}

/**
 * The device's position as the host gives it to the app: a last fix in its LocationManager, and the
 * province and city its Geocoder gives for it.
 */
fun setDeviceFix(latitude: Double, longitude: Double, province: String = "", city: String = "") {
    val app = RuntimeEnvironment.getApplication()
    shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    })
    // Every Geocoder the app makes answers with this address. Province and city default to empty
    // strings.
    ShadowHostGeocoder.setAddresses(listOf(Address(Locale.CHINA).apply { adminArea = province; locality = city }))
}

/** Great-circle distance in metres, as the shop list's backend computes it. */
fun distanceMetres(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {
    val r = Math::toRadians
    val a = Math.pow(Math.sin(r(lat2 - lat1) / 2), 2.0) +
        Math.cos(r(lat1)) * Math.cos(r(lat2)) * Math.pow(Math.sin(r(lon2 - lon1) / 2), 2.0)
    // 6371000 m is the mean Earth radius. The haversine result is truncated to whole metres.
    return (2 * 6371000 * Math.asin(Math.sqrt(a))).toInt()
}

/** The laid-out row at this adapter position. */
fun RecyclerView.row(position: Int): View {
    idleMain()
    measure(
        View.MeasureSpec.makeMeasureSpec(width.takeIf { it > 0 } ?: 720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
    )
    layout(left, top, left + measuredWidth, top + 4000)
    // This throws if the position was not laid out.
    return findViewHolderForAdapterPosition(position)!!.itemView
}

fun View.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()
