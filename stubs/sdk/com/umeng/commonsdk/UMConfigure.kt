// Stand-in for the Umeng common SDK (com.umeng.commonsdk): analytics is a service that is not
// rebuilt, and the real classes fail bytecode verification on the JVM. Records that init happened
// (readable by tests) and sends nothing.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    var isInitialized = false
        private set
    var channel: String? = null
        private set

    // Nothing is logged by the stand-in.
    fun setLogEnabled(enabled: Boolean) {
    }

    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String?) {
        this.channel = channel
        isInitialized = true
    }
}
