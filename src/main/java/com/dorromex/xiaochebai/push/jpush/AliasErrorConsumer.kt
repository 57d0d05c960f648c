/*
 * Logs a failure of the delayed alias retry, then sends PushManager's current, already prefixed
 * alias again.
 */
package com.dorromex.xiaochebai.push.jpush

import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.push.PushManager
import io.reactivex.functions.Consumer

internal object AliasErrorConsumer : Consumer<Throwable> {

    override fun accept(t: Throwable) = with(PushManager) {
        LogUtil.logThrowable(t)

        setAlias(getAlias(), true)
    }
}
