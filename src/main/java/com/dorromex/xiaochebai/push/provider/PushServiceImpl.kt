/*
 * Registers the push module with ARouter as both the push service and the common push service,
 * delegating each call to PushManager or PushNotifyEvent.
 */
package com.dorromex.xiaochebai.push.provider

import com.alibaba.android.arouter.facade.annotation.Route
import com.dorromex.lib.lifecycle.bus.EventChannel
import com.dorromex.xiaochebai.common.provider.ICommonPushService
import com.dorromex.xiaochebai.push.PushManager
import com.dorromex.xiaochebai.push.model.PushNotify
import com.dorromex.xiaochebai.push.event.PushNotifyEvent

@Route(path = "/push/service")
class PushServiceImpl : IPushService, ICommonPushService {

    override fun registerPush() {
        PushManager.clearNotifications()
    }

    override fun unregisterPush() {
        PushManager.clearAlias()
    }

    override fun getPushNotifyEvent(): EventChannel<PushNotify> {
        return PushNotifyEvent.getPushNotifyEvent()
    }

    override fun setPushAlias(alias: String) {
        // Initialising first ensures JPush is set up before the alias is sent; repeat calls return
        // early.
        PushManager.init()
        PushManager.setAlias(alias, false)
    }
}
