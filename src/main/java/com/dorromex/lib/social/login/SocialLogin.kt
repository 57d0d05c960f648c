/*
 * Keeps the pending login callback globally and lazily creates one shared WeChat login provider.
 */
package com.dorromex.lib.social.login

import com.dorromex.lib.social.api.LoginProvider

/**
 * 第三方登录
 */
object SocialLogin {
    /**
     * 登录回调
     */
    var loginCallback: LoginProvider.LoginCallback? = null

    /**
     * 微信登录
     */
    val weChat: LoginProvider by lazy {
        WeChatLoginProvider()
    }
}
