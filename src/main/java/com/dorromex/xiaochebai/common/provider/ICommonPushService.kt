/*
 * Service provider contract with operations to register and unregister push.
 */
package com.dorromex.xiaochebai.common.provider

import com.dorromex.lib.route.IServiceProvider

interface ICommonPushService : IServiceProvider {
    fun registerPush()
    fun unregisterPush()
}
