/*
 * Contract for observing arrived push notifications and setting the push alias, which callers pass
 * without the environment prefix.
 */
package com.dorromex.xiaochebai.push.provider

import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.lib.route.IServiceProvider
import com.dorromex.xiaochebai.push.model.PushNotify

interface IPushService : IServiceProvider {
    fun getPushNotifyEvent(): EventChannel<PushNotify>

    fun setPushAlias(alias: String)
}
