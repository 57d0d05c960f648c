package com.dorromex.xiaochebai.pay

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.view.View
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.social.pay.SocialPay
import com.dorromex.lib.widget.CustomButton
import com.dorromex.xiaochebai.order.detail.OrderDetailActivity
import com.dorromex.xiaochebai.order.lastToast
import com.dorromex.xiaochebai.order.signInWithCabinetOrders
import com.dorromex.xiaochebai.pay.pay.PayActivity
import com.dorromex.xiaochebai.pay.pay.PaySuccessActivity
import com.dorromex.xiaochebai.pay.provider.IPayService
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.waitFor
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
        RouteManager.getService(IPayService::class.java)!!.toPay(101, orderId, 3000).navigate(app)
        return Robolectric.buildActivity(PayActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    private fun payRequests(orderId: String) = backend.requestsTo("v1.0/order/pay").filter { it.body.contains(orderId) }

    @Test
    fun paymentIsRequestedOnTheChosenChannelAndNeverCompletesByItself() {
        val id = signInWithCabinetOrders("13900000301", 1).single()
        val pay = openPay(id)
        val button = pay.findViewById<CustomButton>(R.id.btnPay)
        assertEquals("微信支付 ¥30", button.text.toString())
        button.performClick()
        waitFor { lastToast() == "未安装微信" }
        assertTrue(payRequests(id)[0].body.contains("\"amount\":3000,\"pay_mode\":1"))

        pay.findViewById<View>(R.id.flAliPay).performClick()
        assertEquals("支付宝支付 ¥30", button.text.toString())
        Thread.sleep(1100) // clicks are throttled to one a second
        button.performClick()
        waitFor { payRequests(id).size == 2 }
        assertTrue(payRequests(id)[1].body.contains("\"pay_mode\":2"))
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
        assertFalse(pay.isFinishing)
        assertNull(shadowOf(pay).nextStartedActivity)
        assertFalse(backend.orders[id]!!.paid)
    }

    /** Plays the WeChat app on the device (signed as the SDK checks), so the SDK takes the pay request. */
    private fun installWeChat() {
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
            .apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
            signatures = arrayOf(Signature(signature))
        })
    }

    @Test
    fun weChatSuccessOpensPaySuccessWhoseSeeOrderOpensTheOrderDetail() {
        val id = signInWithCabinetOrders("13900000302", 1).single()
        installWeChat()
        SocialPay.callback = null
        val pay = openPay(id)
        var announced: String? = null
        RouteManager.getService(IPayService::class.java)!!.payResultEvent().observe(pay) { announced = it }
        pay.findViewById<View>(R.id.btnPay).performClick()
        waitFor { SocialPay.callback != null }

        // WeChat answers: the payment went through
        backend.markPaid(id)
        SocialPay.callback!!.onSuccess()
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
        assertEquals("order?shopId=101&orderId=$id&showDelayPay=false", detail.getStringExtra("index_url"))
        assertTrue(success.isFinishing)
    }
}
