/*
 * Holds the shared result callback and lazily created per-platform share instances.
 */
package com.dorromex.lib.social.share

import com.dorromex.lib.social.api.ResultCallback

object SocialShare {
    /**
     * Set to null by the failure handlers and the result activity.
     */
    var callback: ResultCallback? = null

    private val weChat by lazy(WeChatFactory)
    private val alipay by lazy(AlipayFactory)
}
