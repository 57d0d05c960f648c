/*
 * Signs in with one vehicle, opens the all-services grid through its route and checks that tapping
 * a grid row starts the H5 page with that service's index URL and that vehicle in its data.
 */
package com.dorromex.xiaochebai.service

import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.h5.view.H5Activity
import com.dorromex.xiaochebai.service.all.AllServiceActivity
import com.dorromex.xiaochebai.service.provider.IServiceService
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.vehicle.idle
import com.dorromex.xiaochebai.vehicle.row
import com.dorromex.xiaochebai.vehicle.signInWithVehicles
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class ServiceTest {
    @Test
    fun aServiceOfTheGridOpensItsPageForTheDefaultVehicle() {
        signInWithVehicles("13800000015", "川A12345")
        val app = RuntimeEnvironment.getApplication()
        // The route is navigated from the application context. The grid is then built by
        // Robolectric from the intent the route started, so it sees the route's own extras.
        RouteManager.getService(IServiceService::class.java)!!.getAllServiceRoute().navigate(app)
        val grid = Robolectric.buildActivity(AllServiceActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()

        grid.findViewById<RecyclerView>(R.id.recyclerView).row(2).performClick() // V001 violations
        idle()
        val page = shadowOf(grid).nextStartedActivity
        assertEquals(H5Activity::class.java.name, page.component!!.className)
        assertEquals("violation/", page.getStringExtra("index_url"))
        // The page gets the vehicle as JSON in the h5_data extra, and its vehicle object must
        // carry the plate that was passed to the sign-in helper.
        assertEquals("川A12345", JSONObject(page.getStringExtra("h5_data")!!).getJSONObject("vehicle").getString("plate_no"))
    }
}
