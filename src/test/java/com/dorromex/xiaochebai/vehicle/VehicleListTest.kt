/*
 * Robolectric tests of the vehicle list, the detail pager and VehicleTool.requireVehicle. Each
 * test signs in with given plates through signInWithVehicles, which waits until the app's vehicle
 * service lists them. Screens are built from recorded intents, and row() idles the main looper
 * before reading a view holder. A result from one activity to another is handed over by hand with
 * receiveResult.
 */
package com.dorromex.xiaochebai.vehicle

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dorromex.lib.widget.indircator.IndicatorView
import com.dorromex.xiaochebai.common.dialog.PromptDialog
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.waitFor
import com.dorromex.xiaochebai.vehicle.add.AddVehicleActivity
import com.dorromex.xiaochebai.vehicle.detail.VehicleDetailActivity
import com.dorromex.xiaochebai.vehicle.list.VehicleListActivity
import com.dorromex.xiaochebai.vehicle.navigation.VehicleRouter
import com.dorromex.xiaochebai.vehicle.tool.VehicleTool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The vehicle list, the detail pager and the vehicle gate other screens use. */
@RunWith(AppTestRunner::class)
class VehicleListTest {
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()

    private fun openList(): VehicleListActivity {
        VehicleRouter.vehicleListRoute(false).navigate(app)
        return Robolectric.buildActivity(VehicleListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test
    fun listSetsTheDefaultDeletesAndItsAddButtonOpensAddVehicle() {
        val uid = signInWithVehicles("13900000101", "川A12345", "川A88888")
        // The backend makes a user's first vehicle the default and lists the default first, so
        // index 1 is the second plate, not the default.
        val other = vehicleService.getVehicles()[1]
        val list = openList()
        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)

        rows.row(1).findViewById<View>(R.id.tvSetAsDefault).performClick()
        waitFor { vehicleService.getDefaultVehicle()?.id == other.id }
        assertTrue(backend.vehicles[other.id]!!.isDefault)
        // After the change the new default moves to row 0, following the backend's default-first
        // order.
        assertEquals(other.plateNo, rows.row(0).findViewById<TextView>(R.id.tvPlateNo).text.toString())
        assertEquals("默认", rows.row(0).findViewById<TextView>(R.id.tvSetAsDefault).text.toString())

        // Row 1 now holds the former default; deleting it asks for confirmation, which is clicked
        // below.
        rows.row(1).findViewById<View>(R.id.tvDelete).performClick()
        idle()
        list.supportFragmentManager.fragments.filterIsInstance<PromptDialog>().single()
            .requireView().findViewById<View>(R.id.tvPositive).performClick()
        waitFor { vehicleService.getVehicleCount() == 1 }
        assertEquals(listOf(other.plateNo), backend.vehicles.values.filter { it.uid == uid }.map { it.plateNo })
        // The adapter drops the deleted row without reopening the list.
        assertEquals(1, rows.adapter!!.itemCount)

        list.findViewById<View>(R.id.btnAddVehicle).performClick()
        assertEquals(AddVehicleActivity::class.java.name, shadowOf(list).nextStartedActivity.component!!.className)
    }

    @Test
    fun detailOpensOnTheAskedVehicleAndMovesToTheOnePickedInTheList() {
        signInWithVehicles("13900000102", "川A12345", "川A88888", "川AD12345")
        val third = vehicleService.getVehicles()[2]
        vehicleService.toVehicleDetail(third.id).navigate(app)
        val detail = Robolectric.buildActivity(VehicleDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        idle()
        val pager = detail.findViewById<ViewPager2>(R.id.viewPager)
        // The third vehicle sits at index 2, so both pager and indicator must open there.
        assertEquals(2, pager.currentItem)
        assertEquals(2, detail.findViewById<IndicatorView>(R.id.indicatorView).currentPosition)
        // ViewPager2's first child is its inner RecyclerView, whose row 2 is the page being shown.
        val page = (pager.getChildAt(0) as RecyclerView).row(2)
        assertEquals(third.plateNo, page.findViewById<TextView>(R.id.tvPlateNo).text.toString())
        // Every plate got the same style from signInWithVehicles; the text is its seat count
        // followed by 座.
        assertEquals("5座", page.findViewById<TextView>(R.id.tvVehicleSeat).text.toString())

        detail.findViewById<View>(R.id.ibVehicleList).performClick()
        // The list is opened for a result; the recorded intent is reused both to build it and to
        // answer the detail screen.
        val toList = shadowOf(detail).nextStartedActivityForResult
        val list = Robolectric.buildActivity(VehicleListActivity::class.java, toList.intent).setup().get()
        list.findViewById<RecyclerView>(R.id.recyclerView).row(0).findViewById<View>(R.id.clContent).performClick()
        assertTrue(list.isFinishing)
        // Robolectric does not pass a result between activities built apart, so the list's result
        // is fed to the detail screen here.
        shadowOf(detail).receiveResult(toList.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        // Row 0 of the list is the default, the first plate, which is page 0.
        assertEquals(0, pager.currentItem)
    }

    @Test
    fun vehicleGateOpensAddVehicleUntilTheUserHasOne() {
        signInWithVehicles("13900000103")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var ran = false
        // With no vehicle the block is held back and the add screen is started for a result
        // instead.
        VehicleTool.requireVehicle(host) { ran = true }
        assertFalse(ran)
        assertEquals(AddVehicleActivity::class.java.name, shadowOf(host).nextStartedActivityForResult.intent.component!!.className)

        signInWithVehicles("13900000103", "川A12345")
        VehicleTool.requireVehicle(host) { ran = true }
        // ran is read straight after the call, so once a vehicle exists the block runs within
        // requireVehicle itself.
        assertTrue(ran)
    }
}
