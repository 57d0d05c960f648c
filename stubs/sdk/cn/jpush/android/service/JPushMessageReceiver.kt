// Stand-in for JPush's JPushMessageReceiver (cn.jpush.android): not served by Maven Central, and
// push delivery is a service that is not rebuilt. Nothing arrives through onReceive; a test calls
// the callbacks itself to play an alias result or a notification arriving or being opened.
package cn.jpush.android.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage

abstract class JPushMessageReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
    }

    open fun onAliasOperatorResult(context: Context, jPushMessage: JPushMessage) {
    }

    open fun onNotifyMessageArrived(context: Context, jPushMessage: NotificationMessage) {
    }

    open fun onNotifyMessageOpened(context: Context, jPushMessage: NotificationMessage) {
    }
}
