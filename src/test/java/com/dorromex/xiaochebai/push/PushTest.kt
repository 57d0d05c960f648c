/*
 * Tests the push module with JPush as the test environment plays it. It covers setting the alias
 * at sign-in and resetting it at logout, handling notifications through JPushMessageReceiverImpl,
 * and what happens when a notification is tapped. A notification carries JSON extras with a type
 * and a data object. When one arrives it is posted on the push notify event, and an open message
 * list of the same msg_type reloads. A tapped notification opens MessageListActivity, but only for
 * a signed-in user. Notifications without type and data are ignored.
 */
package com.dorromex.xiaochebai.push

import android.content.Intent
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import com.dorromex.lib.activity.ActivityStack
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.common.tool.LogoutTool
import com.dorromex.xiaochebai.message.MessageAdapter
import com.dorromex.xiaochebai.message.MessageListActivity
import com.dorromex.xiaochebai.message.R
import com.dorromex.xiaochebai.message.provider.IMessageService
import com.dorromex.xiaochebai.push.cache.AliasCache
import com.dorromex.xiaochebai.push.jpush.JPushMessageReceiverImpl
import com.dorromex.xiaochebai.push.model.PushNotify
import com.dorromex.xiaochebai.push.provider.IPushService
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.TestOwner
import com.dorromex.xiaochebai.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(AppTestRunner::class)
class PushTest {
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()
    /**
     * One receiver instance handles every callback, just as JPush would call a single registered
     * receiver.
     */
    private val receiver = JPushMessageReceiverImpl()

    private fun signIn(phone: String): String {
        val token = backend.signIn(phone)
        AppCache.uid = token.uid
        AuthorityTool.setToken(token.value)
        return token.uid
    }

    /** A notification as JPush hands it over: extras {type, data}. */
    private fun notification(type: Int, data: String) =
        NotificationMessage().apply { notificationExtras = """{"type":$type,"data":$data}""" }

    @Test
    fun aliasIsSetAfterLoginAndResetOnLogout() {
        val uid = signIn("13900000131")
        // what the main screen does once a user is signed in
        RouteManager.getService(IPushService::class.java)!!.setPushAlias(uid)
        // The alias sent to JPush is the uid with a prod_ prefix.
        assertEquals("prod_$uid", JPushInterface.alias)
        // This plays JPush confirming the alias. Only after that confirmation is the alias stored
        // in AliasCache.
        receiver.onAliasOperatorResult(app, JPushMessage().apply { sequence = 1; alias = "prod_$uid" })
        assertEquals("prod_$uid", AliasCache.getAlias())

        LogoutTool.logout(null)
        // Logging out sets the alias to prod_empty.
        assertEquals("prod_empty", JPushInterface.alias)
    }

    @Test
    fun arrivingPushReachesTheNotifyObserversAndReloadsItsList() {
        val uid = signIn("13900000132")
        backend.addMessage(uid, "V001", "违章一条", "粤B12345")
        RouteManager.getService(IMessageService::class.java)!!.createMessageListRoute("V001", "违章提醒")!!.navigate(app)
        val activity = Robolectric.buildActivity(MessageListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as MessageAdapter
        waitFor { adapter.data.size == 1 }
        var arrived: PushNotify? = null
        // The observer is attached to a TestOwner rather than to the activity.
        RouteManager.getService(IPushService::class.java)!!.getPushNotifyEvent().observe(TestOwner(), Observer { arrived = it })

        // The second message is added before the push arrives, so the reload the push triggers
        // finds both messages.
        backend.addMessage(uid, "V001", "违章两条", "粤B12345")
        receiver.onNotifyMessageArrived(app, notification(1, """{"msg_type":"V001","title":"违章提醒","reserved":"粤B12345"}"""))
        ShadowLooper.idleMainLooper()
        // The data object from the extras reaches observers as JSON whose msg_type can be read.
        assertEquals("V001", arrived!!.data.getString("msg_type"))
        waitFor { adapter.data.size == 2 }

        // a push for another list leaves this one as it is
        val asked = backend.requestsTo("v1.0/msg/list").size
        // V003 does not match the open V001 list. After a short sleep and a drained looper, the
        // request count must be unchanged, so the list did not reload.
        receiver.onNotifyMessageArrived(app, notification(1, """{"msg_type":"V003","title":"保险提醒","reserved":"粤B12345"}"""))
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(asked, backend.requestsTo("v1.0/msg/list").size)

        // a push without type and data is dropped, arriving or tapped
        val last = arrived
        receiver.onNotifyMessageArrived(app, NotificationMessage())
        receiver.onNotifyMessageOpened(app, NotificationMessage().apply { notificationExtras = "{}" })
        ShadowLooper.idleMainLooper()
        // assertSame shows the observer was not called again, for either a notification with no
        // extras or one with empty JSON extras.
        assertSame(last, arrived)
    }

    @Test
    fun tappedPushOpensTheMessageListOnlyWhenSignedIn() {
        val shopPush = notification(1, """{"msg_type":"shop-3","title":"星光洗车店","reserved":"3"}""")
        // the app's screens are closed (and so are earlier tests' ones): the route starts in a new task
        ActivityStack.exit()
        AuthorityTool.clearToken()
        receiver.onNotifyMessageOpened(app, shopPush)
        // With the token cleared, a tapped notification starts no screen at all.
        assertNull(shadowOf(app).nextStartedActivity)

        signIn("13900000133")
        receiver.onNotifyMessageOpened(app, shopPush)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MessageListActivity::class.java.name, intent.component!!.className)
        // The msg_type from the push becomes the list_type extra of the message list.
        assertEquals("shop-3", intent.getStringExtra("list_type"))
        // Masking the flags checks only the NEW_TASK bit, so any other flags on the intent do not
        // affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        val activity = Robolectric.buildActivity(MessageListActivity::class.java, intent).setup().get()
        // A shop list's home page entry has a different label from the valuation list's, so the
        // label follows the list type.
        assertEquals("门店主页", activity.findViewById<TextView>(R.id.tvHomePage).text.toString())
    }
}
