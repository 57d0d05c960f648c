// Stand-in for JPush's JPushMessage (cn.jpush.android): not served by Maven Central. The result of
// an alias operation as the receiver gets it; a test fills it in.
package cn.jpush.android.api

class JPushMessage {
    var alias: String = ""
    var errorCode: Int = 0
    var sequence: Int = 0
}
