/*
 * Exercises the message list screen under Robolectric against the runner's in-process backend.
 * Each test signs a fresh user in, seeds that user's messages, starts MessageListActivity from the
 * route the message service builds, and waits for the adapter to fill before checking rows, clicks
 * or backend state. signIn must run before any screen starts, because it stores the uid and token
 * the requests go out with. The row helper forces a measure and layout pass so list holders exist
 * to be read. The list loads asynchronously, so every check on its contents comes after a waitFor
 * on the adapter data.
 */
package com.dorromex.xiaochebai.message

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.common.widget.TitleLayout
import com.dorromex.xiaochebai.message.provider.IMessageService
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.intentOf
import com.dorromex.xiaochebai.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(AppTestRunner::class)
class MessageListTest {
    /**
     * The backend comes from the runner rather than being built per test, so records from earlier
     * tests remain; the uid filters below keep each assertion to this test's own data.
     */
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()

    /** Each test signs in its own user, so the messages of other tests stay out of its lists. */
    private fun signIn(phone: String): String {
        val token = backend.signIn(phone)
        // Both values are set before any activity is built, so the screen's first list request
        // already carries this user's identity.
        AppCache.uid = token.uid
        AuthorityTool.setToken(token.value)
        return token.uid
    }

    /** The list route as the home page and the H5 bridge build it, started as Android would. */
    private fun routeIntent(type: String, title: String): Intent {
        // getService and createMessageListRoute both return nullable values; the double !! turns a
        // missing service or a refused type into an immediate NullPointerException instead of a
        // silent skip.
        return intentOf(RouteManager.getService(IMessageService::class.java)!!.createMessageListRoute(type, title)!!)
    }

    /**
     * setup() runs the activity through create, start and resume, so the first load is already
     * under way. The controller is returned rather than the activity so a test can go on driving
     * the lifecycle, as newIntentSwitchesTheList does with newIntent.
     */
    private fun open(type: String, title: String): ActivityController<MessageListActivity> =
        Robolectric.buildActivity(MessageListActivity::class.java, routeIntent(type, title)).setup()

    private fun list(activity: MessageListActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    private fun title(activity: MessageListActivity) =
        activity.findViewById<TitleLayout>(R.id.titleLayout).findViewById<TextView>(R.id.tvTitle).text.toString()

    /** The laid-out row of the message at this data index (row 0 is the header space). */
    private fun row(activity: MessageListActivity, index: Int): View {
        val list = list(activity)
        // An exact 480 by 1600 pass makes the RecyclerView bind holders for the rows that fit.
        // Without it, findViewHolderForAdapterPosition can return null and the !! below fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 1600)
        // Data index 0 maps to adapter position 1 because of the header row. A row lying beyond
        // the 1600-pixel viewport has no holder, so the !! fails.
        return list.findViewHolderForAdapterPosition(index + 1)!!.itemView
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    @Test
    fun listOpenedByItsRouteShowsTheTypesMessagesAndMarksThemRead() {
        val uid = signIn("13900000121")
        // Two of the three messages have V002-prefixed types, so the V002 list should hold exactly
        // those two and leave the V001 message out.
        backend.addMessage(uid, "V002-1", "估值完成：12.5万", "粤B12345")
        backend.addMessage(uid, "V002-2", "爱车可以估值了", "粤B12345")
        backend.addMessage(uid, "V001", "违章一条", "粤B12345")

        val activity = open("V002", "爱车估值").get()
        val adapter = list(activity).adapter as MessageAdapter
        waitFor { adapter.data.size == 2 }

        assertEquals("爱车估值", title(activity))
        // The request log shows that the type passed to the route reaches the server as the
        // msg_type query parameter.
        assertEquals("V002", backend.requestsTo("v1.0/msg/list").last().query["msg_type"])
        // newest first; each valuation kind has its own button
        assertEquals("爱车可以估值了", text(row(activity, 0), R.id.tvContent))
        // Row 0 is V002-2, which was added last. Row 1 is V002-1, whose button differs, which
        // shows that the subtype chooses the label.
        assertEquals("立即评估", text(row(activity, 0), R.id.tvFun))
        assertEquals("查看估值详情", text(row(activity, 1), R.id.tvFun))
        assertEquals("粤B12345", text(row(activity, 1), R.id.tvPlateNo))
        // The plate number passed as the fourth argument of addMessage is shown on the row.
        assertEquals(View.VISIBLE, row(activity, 1).findViewById<View>(R.id.tvPlateNo).visibility)
        // The home page entry is shown for this list type; the order list in the last test hides
        // it.
        assertEquals("服务主页", activity.findViewById<TextView>(R.id.tvHomePage).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tvHomePage).visibility)

        // Marking messages as read happens after loading, so the test waits for it. The next line
        // then checks that the V001 message was left unread, which means only the opened type is
        // marked.
        waitFor { backend.messages.filter { it.uid == uid && it.type.startsWith("V002") }.all { it.read } }
        assertTrue(backend.messages.single { it.uid == uid && it.type == "V001" }.read.not())
    }

    @Test
    fun tappedImageOpensTheImageViewerOnIt() {
        val uid = signIn("13900000122")
        // This message has two images. The later click on adapter position 1 picks the second one,
        // b.jpg.
        backend.addMessage(uid, "W001", "今日适宜洗车", images = listOf("a.jpg", "b.jpg"))
        val activity = open("W001", "洗车指数").get()
        val adapter = list(activity).adapter as MessageAdapter
        waitFor { adapter.data.size == 2 }
        val row = row(activity, 0)
        assertEquals("查看天气情况", text(row, R.id.tvFun))

        val images = row.findViewById<RecyclerView>(R.id.rvImage)
        // The nested image grid is laid out separately, with its own exact size, so that its
        // holders exist as well.
        images.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        images.layout(0, 0, 480, 400)
        images.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        // The viewer receives the full image list, not just the tapped image. The tapped image is
        // identified by its position, 1.
        assertEquals(arrayListOf("a.jpg", "b.jpg"), viewer.getSerializableExtra("image_path_list"))
        assertEquals(1, viewer.getIntExtra("index", -1))
    }

    @Test
    fun newIntentSwitchesTheList() {
        val uid = signIn("13900000123")
        backend.addMessage(uid, "L001", "明日限行尾号 1 和 6")
        backend.addMessage(uid, "O001", "订单已提交", "A100-3")
        // The controller is kept so that a second intent can be delivered to the same activity
        // instance.
        val controller = open("L001", "限行提醒")
        waitFor { (list(controller.get()).adapter as MessageAdapter).data.size == 1 }

        controller.newIntent(routeIntent("O001", "订单消息"))
        val activity = controller.get()
        // singleOrNull only matches when the list holds exactly the O001 message. That shows the
        // new intent replaced the L001 data instead of adding to it.
        waitFor { (list(activity).adapter as MessageAdapter).data.singleOrNull()?.type == "O001" }
        assertEquals("订单消息", title(activity))
        // Order messages hide the home page entry that the valuation list showed.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvHomePage).visibility)
    }
}
