/*
 * Tests the orders tab, hosted as a fragment the way the main screen gets it from the order
 * service. Its status tabs decide which status the order list requests, its scan button leads to
 * the scanner once camera permission is granted, and its rows lead to payment and to the order
 * detail page. Orders are created with signInWithCabinetOrders. Effects are read from the
 * backend's request log, which is counted before each action so that only the requests that action
 * caused are compared.
 */
package com.dorromex.xiaochebai.order

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.angcyo.tablayout.DslTabLayout
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.order.detail.OrderDetailActivity
import com.dorromex.xiaochebai.order.list.OrderAdapter
import com.dorromex.xiaochebai.order.provider.IOrderService
import com.dorromex.xiaochebai.pay.pay.PayActivity
import com.dorromex.xiaochebai.pay.provider.IPayService
import com.dorromex.xiaochebai.pay.scan.ScanActivity
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.host
import com.dorromex.xiaochebai.test.waitFor
import com.dorromex.xiaochebai.vehicle.idle
import com.dorromex.xiaochebai.vehicle.row
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The orders tab (status tabs, scan button) and its order lists. */
@RunWith(AppTestRunner::class)
class OrderListTest {
    /**
     * The request log is shared with earlier tests in the run, which is why the checks below slice
     * it with drop.
     */
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()

    /** The orders tab as the main screen hosts it. */
    private fun openOrders(): FragmentActivity =
        host(RouteManager.getService(IOrderService::class.java)!!.createOrderFragment()).requireActivity().also { idle() }

    /**
     * Lists the status query of every order list request in the order the requests were sent; a
     * request without that parameter gives null.
     */
    private fun statusesAsked() = backend.requestsTo("v1.0/order/list").map { it.query["status"] }

    @Test
    fun tabsSwitchTheStatusListsAndScanOpensTheScannerOnceTheCameraIsAllowed() {
        signInWithCabinetOrders("13900000321", 0)
        // The log is counted before the tab opens. If it held 5 entries, for example, drop(5)
        // leaves only the requests this screen sends.
        val asked = statusesAsked().size
        val host = openOrders()
        // Matching exactly listOf("0") shows that opening the tab loads only the first status, not
        // the other pages in advance.
        waitFor { statusesAsked().drop(asked) == listOf("0") }

        // Clicking the third tab, at child index 2, moves the ViewPager to page 2. The list
        // comparison after it also proves that page 0 was not requested a second time.
        host.findViewById<DslTabLayout>(R.id.tabLayout).getChildAt(2).performClick()
        assertEquals(2, host.findViewById<ViewPager>(R.id.viewPager).currentItem)
        waitFor { statusesAsked().drop(asked) == listOf("0", "2") }

        // The permission is granted before the tap, so the scan button can start the scanner
        // straight away. The start is awaited because it may not happen synchronously.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        host.findViewById<View>(R.id.ibScan).performClick()
        waitFor { shadowOf(host).peekNextStartedActivity() != null }
        assertEquals(ScanActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    @Test
    fun rowsPayAndOpenTheirOrderAndAPaymentReloadsTheList() {
        signInWithCabinetOrders("13900000322", 2)
        val host = openOrders()
        val list = host.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount >= 2 }
        val row = list.row(0)
        assertEquals("天府大道洗车中心", row.findViewById<TextView>(R.id.tvShopName).text.toString())
        // The order amount of 3000 is shown as 30, so amounts are in hundredths of a yuan.
        assertEquals("¥ 30", row.findViewById<TextView>(R.id.tvPrice).text.toString())
        assertEquals("去支付 ¥30", row.findViewById<TextView>(R.id.tvPay).text.toString())

        row.findViewById<View>(R.id.tvPay).performClick()
        // The intent to the pay screen carries the order id and the amount as the raw 3000.
        val toPay = shadowOf(host).nextStartedActivity
        assertEquals(PayActivity::class.java.name, toPay.component!!.className)
        val paid = toPay.getStringExtra("order_id")!!
        assertEquals(3000, toPay.getIntExtra("price", 0))

        // The order is marked paid before the pay result event is posted, so the reload the event
        // triggers already sees the paid status.
        backend.markPaid(paid)
        val asked = statusesAsked().size
        RouteManager.getService(IPayService::class.java)!!.payResultEvent().post(paid)
        // The test waits for a new status request, not just for rows to appear, because the two
        // rows are already there from the first load.
        waitFor { statusesAsked().size > asked && list.adapter!!.itemCount >= 2 }
        // Rows can change order after the reload, so the paid order is found by its id in the
        // adapter data.
        val paidRow = list.row((list.adapter as OrderAdapter).data.indexOfFirst { it.orderId == paid })
        assertEquals(View.GONE, paidRow.findViewById<View>(R.id.tvPay).visibility)

        paidRow.performClick()
        val toDetail = shadowOf(host).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, toDetail.component!!.className)
        // A paid order's detail URL carries orderStatus 2 and showDelayPay false.
        assertEquals("order?shopId=101&orderId=$paid&showDelayPay=false&orderStatus=2", toDetail.getStringExtra("index_url"))
    }
}
