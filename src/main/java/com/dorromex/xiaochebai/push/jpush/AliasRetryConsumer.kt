package com.dorromex.xiaochebai.push.jpush

import com.dorromex.xiaochebai.push.PushManager
import io.reactivex.functions.Consumer

internal object AliasRetryConsumer : Consumer<String> {

    override fun accept(t: String?) = with(PushManager) {
        // hasPrefix is true because currentAlias already carries the environment prefix.
        setAlias(getAlias(), true)
    }
}
