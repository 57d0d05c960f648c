/*
 * Returns a new WeChatShare on each call, for the lazy delegate in SocialShare.
 */
package com.dorromex.lib.social.share

internal object WeChatFactory : () -> WeChatShare {
    override operator fun invoke(): WeChatShare {
        return WeChatShare()
    }
}
