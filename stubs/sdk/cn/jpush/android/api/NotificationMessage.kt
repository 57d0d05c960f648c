// Stand-in for JPush's NotificationMessage (cn.jpush.android): not served by Maven Central. A
// notification as the receiver gets it; a test fills in the extras (a JSON string).
package cn.jpush.android.api

class NotificationMessage {
    var notificationExtras: String = ""
}
