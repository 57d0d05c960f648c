/*
 * Opens the order detail and station live screens straight from routes built by the order service,
 * then checks what each one loads. For the detail screen, the check is the web view URL built from
 * the shop, order, delay-pay flag and status, including after a new intent. For the live screen,
 * the checks are the player's stream, its camera name, and pausing along with the activity.
 */
package com.dorromex.xiaochebai.order

import android.widget.TextView
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.order.detail.OrderDetailActivity
import com.dorromex.xiaochebai.order.live.StationLiveActivity
import com.dorromex.xiaochebai.order.live.VideoPlayer
import com.dorromex.xiaochebai.order.provider.IOrderService
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.findWebView
import com.dorromex.xiaochebai.test.intentOf
import com.dorromex.xiaochebai.test.signIn
import com.dorromex.xiaochebai.test.waitFor
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWebView

/** The order detail H5 page and the station's live video, opened through the order service. */
@RunWith(AppTestRunner::class)
class OrderPagesTest {
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so the service is looked up again each time it is used.
     */
    private val orderService get() = RouteManager.getService(IOrderService::class.java)!!

    @Test
    fun detailLoadsTheOrderPageAndANewIntentLoadsTheNewOrder() {
        signIn("13900000331")
        // The arguments are the shop id, order id, delay-pay flag and status. This is the same
        // route a paid row in the order list opens.
        val controller = Robolectric.buildActivity(OrderDetailActivity::class.java, intentOf(orderService.buildOrderRoute(101, "A100", true, 2))).setup()
        val web = shadowOf(controller.get().window.decorView.findWebView()!!) as ShadowWebView
        assertEquals(backend.h5Url + "order?shopId=101&orderId=A100&showDelayPay=true&orderStatus=2", web.lastLoadedUrl)

        controller.newIntent(intentOf(orderService.buildOrderRoute(102, "B200", false, 0)))
        // With a status of 0, orderStatus is left out of the query. So the route for shop 102,
        // order B200, flag false and status 0 ends at showDelayPay=false. The reload happens in
        // the same web view.
        assertEquals(backend.h5Url + "order?shopId=102&orderId=B200&showDelayPay=false", web.lastLoadedUrl)
    }

    @Test
    fun stationLivePlaysTheCamerasStreamAndPausesWithTheScreen() {
        signIn("13900000332")
        val controller = Robolectric.buildActivity(StationLiveActivity::class.java, intentOf(orderService.buildSnRoute("CAM101A"))).setup()
        val live = controller.get()
        val player = live.findViewById<VideoPlayer>(R.id.videoPlayer)
        // Playback starts asynchronously, so the test waits for the PLAYING state before checking
        // the URL.
        waitFor { player.state == StandardGSYVideoPlayer.State.PLAYING }
        // The camera serial from the route appears inside the stream path.
        assertEquals("rtsp://127.0.0.1:8554/live/CAM101A/h264", player.playUrl)
        assertEquals("1号洗车工位", live.findViewById<TextView>(R.id.tvCameraName).text.toString())

        controller.pause()
        // The pause is checked without waiting, so the player must pause during the activity's own
        // onPause.
        assertEquals(StandardGSYVideoPlayer.State.PAUSED, player.state)
    }
}
