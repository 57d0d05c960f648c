/*
 * Starts WeChat login: if WeChat is installed, it stores the callback in
 * SocialLogin.loginCallback, then sends an auth request with userinfo scope and a state from
 * SocialUtil.createUniqueId.
 */
package com.dorromex.lib.social.login

import com.dorromex.lib.social.SocialUtil
import com.dorromex.lib.social.api.LoginProvider
import com.tencent.mm.opensdk.modelmsg.SendAuth

/**
 * 微信登录
 */
class WeChatLoginProvider : LoginProvider {
    override fun login(callback: LoginProvider.LoginCallback) {
        if (!SocialUtil.checkWxInstalled()) return

        SocialLogin.loginCallback = callback

        val iwxapi = SocialUtil.wxApi
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = SocialUtil.createUniqueId("login")
        iwxapi.sendReq(req)
    }
}
