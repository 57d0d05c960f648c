/*
 * Drives the key cabinet scanner. A cabinet code carries the shop, the cabinet number and a type:
 * 0 is the code for saving the key and 1 is the code for taking it. Depending on the code and the
 * user's orders, ScanActivity opens the box, sends the user to pay first, asks them to pick among
 * several orders, or rejects the code. Scan results are pushed in through
 * ZBarView.deliverScanResult. Each screen the scanner starts is built by the test from the started
 * intent to carry the flow on. Results are read from the backend's log of cabinet openings and
 * from toasts.
 */
package com.dorromex.xiaochebai.pay

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.zbar.ZBarView
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.widget.CustomButton
import com.dorromex.xiaochebai.order.lastToast
import com.dorromex.xiaochebai.order.signInWithCabinetOrders
import com.dorromex.xiaochebai.pay.entity.OpenBoxEntity
import com.dorromex.xiaochebai.pay.order.ChooseOrderActivity
import com.dorromex.xiaochebai.pay.pay.PayActivity
import com.dorromex.xiaochebai.pay.pay.PaySuccessActivity
import com.dorromex.xiaochebai.pay.provider.IPayService
import com.dorromex.xiaochebai.pay.request.PayRequests
import com.dorromex.xiaochebai.pay.route.PayRoutes
import com.dorromex.xiaochebai.pay.scan.ScanActivity
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.intentOf
import com.dorromex.xiaochebai.test.waitFor
import com.dorromex.xiaochebai.vehicle.row
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Scanning a key cabinet's code: save or take the key, pay first where needed, pick among orders. */
@RunWith(AppTestRunner::class)
class PayScanTest {
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()
    private val payService get() = RouteManager.getService(IPayService::class.java)!!

    private fun open(route: RouteBuilder): ScanActivity {
        return Robolectric.buildActivity(ScanActivity::class.java, intentOf(route)).setup().get()
    }

    /** Plays the camera reading the cabinet's code. */
    private fun ScanActivity.scan(code: String) =
        assertTrue(findViewById<ZBarView>(R.id.zBarView).deliverScanResult(code))

    private fun code(type: Int) = "https://xcb.example/cabinet?sid=101&sa_no=SA101001&type=$type"

    /**
     * Lists the types of the openings recorded for one order, in the order they happened. A save
     * followed by a take gives [0, 1].
     */
    private fun openings(orderId: String) = backend.cabinetOpenings.filter { it.orderId == orderId }.map { it.type }

    @Test
    fun saveKeyCodeOpensTheBoxForTheOnlyOrder() {
        val id = signInWithCabinetOrders("13900000311", 1).single()
        // This route starts the scanner with no order chosen, so the scanner has to find the
        // user's orders for the scanned cabinet itself.
        val scan = open(payService.toPayWithoutOrder())
        scan.scan(code(0))
        waitFor { scan.isFinishing }
        // Exactly one opening, of the save type, was recorded for the only order.
        assertEquals(listOf(0), openings(id))
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)
        assertEquals("开柜成功", lastToast())
    }

    @Test
    fun takeKeyCodeOfAnUnpaidOrderGoesToPayThenTheSuccessScreenOpensTheBox() {
        val id = signInWithCabinetOrders("13900000312", 1).single()
        // The key is saved first through the request layer, so the take-key scan below finds an
        // order whose key is in the box but which has not been paid.
        PayRequests.requestOpenCabinet(id, OpenBoxEntity(101, "SA101001", 0)).execute()
        val scan = open(payService.toPayWithoutOrder())
        scan.scan(code(1))
        waitFor { shadowOf(scan).peekNextStartedActivity() != null }
        val toPay = shadowOf(scan).nextStartedActivity
        assertEquals(PayActivity::class.java.name, toPay.component!!.className)
        assertEquals(id to 3000, toPay.getStringExtra("order_id") to toPay.getIntExtra("price", 0))
        // The box details travel with the intent to the pay screen and on to the success screen,
        // which needs them to open the box.
        val box = toPay.getParcelableExtra<OpenBoxEntity>("open_box")!!

        backend.markPaid(id)
        // The test navigates the pay success route the way the pay flow would, and builds that
        // screen from the intent started on the application.
        PayRoutes.paySuccessRoute(101, id, box).navigate(app)
        val success = Robolectric.buildActivity(PaySuccessActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val openBox = success.findViewById<CustomButton>(R.id.btnFun)
        assertEquals("立即开柜", openBox.text.toString())
        openBox.performClick()
        // Tapping open on the success screen finishes both the success screen and the scanner
        // underneath it. This shows that the opening result reaches the scanner too.
        waitFor { success.isFinishing && scan.isFinishing }
        assertEquals(listOf(0, 1), openings(id))
        assertEquals(Activity.RESULT_OK, shadowOf(scan).resultCode)

        // a later success screen in the same run stays up: the earlier opening is not replayed to it
        PayRoutes.paySuccessRoute(101, id, box).navigate(app)
        val again = Robolectric.buildActivity(PaySuccessActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The main looper is drained so that any leftover delivery of the earlier opening would
        // already have run before isFinishing is checked.
        ShadowLooper.idleMainLooper()
        assertFalse(again.isFinishing)
    }

    @Test
    fun cabinetWithSeveralOrdersLetsTheUserPickOne() {
        // Two orders at the same cabinet make the scanner open the order chooser instead of
        // opening a box.
        val ids = signInWithCabinetOrders("13900000313", 2)
        val scan = open(payService.toPayWithoutOrder())
        scan.scan(code(0))
        waitFor { shadowOf(scan).peekNextStartedActivity() != null }
        val choose = Robolectric.buildActivity(ChooseOrderActivity::class.java, shadowOf(scan).nextStartedActivity).setup().get()
        val list = choose.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(2, list.adapter!!.itemCount)

        choose.findViewById<View>(R.id.btnConfirm).performClick()
        // Confirming without a selection only shows a toast; no box is opened.
        assertEquals("请选择订单", lastToast())
        list.row(1).performClick()
        assertEquals(View.VISIBLE, list.row(1).findViewById<View>(R.id.ivSelected).visibility)
        Thread.sleep(1100) // clicks are throttled to one a second
        choose.findViewById<View>(R.id.btnConfirm).performClick()
        waitFor { choose.isFinishing && scan.isFinishing }
        // Only the second order, the one that was picked, got an opening.
        assertEquals(listOf(ids[1]), ids.filter { openings(it).isNotEmpty() })
    }

    @Test
    fun unreadableOrWrongKindOfCodeAsksAgainAndScanningResumes() {
        val id = signInWithCabinetOrders("13900000314", 1).single()
        // The scanner starts for one known order. With this route it expects the key-saving code,
        // as the later toast shows.
        val scan = open(payService.toPayWithCabinet(id, true, "天府广场停车场B1层"))
        val scanner = scan.findViewById<ZBarView>(R.id.zBarView)
        scan.scan("not a cabinet")
        waitFor { lastToast() == "无法识别该二维码" }
        // After an unreadable code, scanning stops while the toast shows and then resumes by
        // itself, so the test waits for spotting to come back.
        assertFalse(scanner.isSpotting)
        waitFor { scanner.isSpotting }

        val scans = backend.requestsTo("v1.0/scan").size
        scan.scan(code(1))
        waitFor { lastToast() == "请扫描存钥匙二维码" }
        // The request count is unchanged, so a code of the wrong type is turned down on the device
        // without a scan request, and the scanner stays open.
        assertEquals(scans, backend.requestsTo("v1.0/scan").size)
        assertFalse(scan.isFinishing)
    }
}
