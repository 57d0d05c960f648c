// Stand-in for JPush's JCommonService (cn.jpush.android): not served by Maven Central. An empty
// Service the app subclasses; the push connection it kept is a service that is not rebuilt.
package cn.jpush.android.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class JCommonService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}
