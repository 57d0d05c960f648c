/*
 * Tests PayActivity from the pay route through to its outcome screens. The button label follows
 * the chosen channel, and each tap sends a pay request whose body carries the amount and pay_mode.
 * The answer from the payment app comes back through SocialPay.callback and WXPayEntryActivity.
 * WeChat is played by installWeChat and answerFromWeChat. Alipay is absent, so its request ends on
 * the fail screen. A success posts the order id on payResultEvent, opens PaySuccessActivity and
 * closes the pay screen. A failure opens PayFailActivity and leaves the pay screen open until it
 * is closed from there.
 */
package com.dorromex.xiaochebai.pay

import android.view.View
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.social.pay.SocialPay
import com.dorromex.lib.widget.CustomButton
import com.dorromex.xiaochebai.order.detail.OrderDetailActivity
import com.dorromex.xiaochebai.order.lastToast
import com.dorromex.xiaochebai.order.signInWithCabinetOrders
import com.dorromex.xiaochebai.pay.pay.PayActivity
import com.dorromex.xiaochebai.pay.pay.PayFailActivity
import com.dorromex.xiaochebai.pay.pay.PaySuccessActivity
import com.dorromex.xiaochebai.pay.provider.IPayService
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.answerFromWeChat
import com.dorromex.xiaochebai.test.installWeChat
import com.dorromex.xiaochebai.test.waitFor
import com.dorromex.xiaochebai.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The pay screen: channel choice, the pay request, and the success screen it leads to. */
@RunWith(AppTestRunner::class)
class PayTest {
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()

    private fun openPay(orderId: String): PayActivity {
        // The test navigates through the service route and builds the activity from the intent it
        // started, so the extras are the ones real navigation would put there.
        RouteManager.getService(IPayService::class.java)!!.toPay(101, orderId, 3000).navigate(app)
        return Robolectric.buildActivity(PayActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /**
     * Keeps, in the order they were sent, the pay requests whose body mentions this order id.
     */
    private fun payRequests(orderId: String) = backend.requestsTo("v1.0/order/pay").filter { it.body.contains(orderId) }

    @Test
    fun paymentIsRequestedOnTheChosenChannelAndNeverCompletesByItself() {
        val id = signInWithCabinetOrders("13900000301", 1).single()
        val pay = openPay(id)
        val button = pay.findViewById<CustomButton>(R.id.btnPay)
        assertEquals("微信支付 ¥30", button.text.toString())
        button.performClick()
        // WeChat is not installed in this test, yet the request was still sent before the toast.
        // Its body pairs the amount of 3000 with pay_mode 1 for WeChat.
        waitFor { lastToast() == "未安装微信" }
        assertTrue(payRequests(id)[0].body.contains("\"amount\":3000,\"pay_mode\":1"))

        pay.findViewById<View>(R.id.flAliPay).performClick()
        // Picking Alipay relabels the button; the amount stays the same.
        assertEquals("支付宝支付 ¥30", button.text.toString())
        Thread.sleep(1100) // clicks are throttled to one a second
        button.performClick()
        waitFor { payRequests(id).size == 2 }
        assertTrue(payRequests(id)[1].body.contains("\"pay_mode\":2"))
        // Alipay is absent: its failure shows the fail screen over the pay screen
        waitFor { shadowOf(pay).peekNextStartedActivity() != null }
        assertEquals(PayFailActivity::class.java.name, shadowOf(pay).nextStartedActivity.component!!.className)
        assertFalse(pay.isFinishing)
        // The order stays unpaid, so neither channel completed the payment on its own.
        assertFalse(backend.orders[id]!!.paid)
    }

    /** Signs in with one unpaid order and sends its pay request to the (played) WeChat app. */
    private fun payByWeChat(phone: String): Pair<String, PayActivity> {
        val id = signInWithCabinetOrders(phone, 1).single()
        installWeChat()
        // The callback is cleared first, so the wait below can only end on the callback set by
        // this tap, which marks the request as handed to WeChat.
        SocialPay.callback = null
        val pay = openPay(id)
        pay.findViewById<View>(R.id.btnPay).performClick()
        waitFor { SocialPay.callback != null }
        return id to pay
    }

    @Test
    fun weChatSuccessOpensPaySuccessWhoseSeeOrderOpensTheOrderDetail() {
        val (id, pay) = payByWeChat("13900000302")
        var announced: String? = null
        // The observer uses the pay screen as its lifecycle owner, so it receives events only
        // while that screen is active.
        RouteManager.getService(IPayService::class.java)!!.payResultEvent().observe(pay) { announced = it }

        // WeChat answers: the payment went through
        backend.markPaid(id)
        // A fresh PayResp keeps errCode at its default of 0, which the WeChat SDK defines as
        // ERR_OK, so this plays a successful payment. The entry activity finishes right after
        // passing it on.
        assertTrue(answerFromWeChat(WXPayEntryActivity::class.java, PayResp()).isFinishing)
        // The order id is announced before the assertion runs, so the event is posted
        // synchronously while WeChat's answer is handled.
        assertEquals(id, announced)
        val toSuccess = shadowOf(pay).nextStartedActivity
        assertEquals(PaySuccessActivity::class.java.name, toSuccess.component!!.className)
        assertEquals(101, toSuccess.getIntExtra("shop_id", 0))
        assertTrue(pay.isFinishing)

        val success = Robolectric.buildActivity(PaySuccessActivity::class.java, toSuccess).setup().get()
        val seeOrder = success.findViewById<CustomButton>(R.id.btnFun)
        assertEquals("查看订单", seeOrder.text.toString())
        seeOrder.performClick()
        val detail = shadowOf(success).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        // Unlike the order list row, the success screen's detail URL has no orderStatus, and
        // showDelayPay is false.
        assertEquals("order?shopId=101&orderId=$id&showDelayPay=false", detail.getStringExtra("index_url"))
        assertTrue(success.isFinishing)
    }

    @Test
    fun failedWeChatPayShowsTheFailScreenWhoseCloseClosesThePayScreen() {
        val (id, pay) = payByWeChat("13900000303")

        answerFromWeChat(WXPayEntryActivity::class.java, PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        // Once the answer is handled, the callback has been cleared.
        assertNull(SocialPay.callback)
        val toFail = shadowOf(pay).nextStartedActivity
        assertEquals(PayFailActivity::class.java.name, toFail.component!!.className)
        assertFalse(pay.isFinishing)
        val fail = Robolectric.buildActivity(PayFailActivity::class.java, toFail).setup().get()
        fail.findViewById<View>(R.id.btnClose).performClick()
        // Closing the fail screen also finishes the pay screen beneath it. The looper is drained
        // so that close has finished before either screen is checked.
        ShadowLooper.idleMainLooper()
        assertTrue(fail.isFinishing)
        assertTrue(pay.isFinishing)
        assertFalse(backend.orders[id]!!.paid)
    }
}
