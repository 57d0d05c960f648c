/*
 * Returns a new AlipayShare on each call, for the lazy delegate in SocialShare.
 */
package com.dorromex.lib.social.share

internal object AlipayFactory : () -> AlipayShare {
    override operator fun invoke(): AlipayShare {
        return AlipayShare()
    }
}
