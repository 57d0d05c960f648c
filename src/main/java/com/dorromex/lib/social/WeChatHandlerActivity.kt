/*
 * Receives WeChat SDK responses in an activity: onCreate hands the launching intent to
 * SocialUtil.wxApi, whose onResp picks a handler by response type for login, share or payment.
 * Each handler reports to the static callback held by SocialLogin, SocialShare or SocialPay, then
 * clears it so one response is delivered once.
 */
package com.dorromex.lib.social

import android.app.Activity
import android.os.Bundle
import com.dorromex.lib.social.login.SocialLogin
import com.dorromex.lib.social.pay.SocialPay
import com.dorromex.lib.social.share.SocialShare
import com.dorromex.lib.util.ResourcesUtil
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

open class WeChatHandlerActivity : Activity() {
    private fun handleLoginResp(resp: BaseResp) {
        // Maps error codes to failure codes 1 for user cancel, 2 for denied auth and 3 for
        // unsupported; any other code fires no callback but still clears it below.
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                SocialLogin.loginCallback?.onFailure(
                    2,
                    ResourcesUtil.getString(R.string.social_login_error_auth_denied)
                )
            }
            BaseResp.ErrCode.ERR_UNSUPPORT -> {
                SocialLogin.loginCallback?.onFailure(
                    3,
                    ResourcesUtil.getString(R.string.social_not_support_we_chat)
                )
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                SocialLogin.loginCallback?.onFailure(
                    1,
                    ResourcesUtil.getString(R.string.social_login_error_user_cancel)
                )
            }
            BaseResp.ErrCode.ERR_OK -> {
                // The cast holds because this handler is only reached for COMMAND_SENDAUTH
                // responses, which carry the authorization code.
                SocialLogin.loginCallback?.onSuccess((resp as SendAuth.Resp).code)
            }
        }
        SocialLogin.loginCallback = null
    }

    private fun handleShareResp(resp: BaseResp) {
        // Any non-OK code, including user cancel, counts as failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SocialShare.callback?.onSuccess()
        } else {
            SocialShare.callback?.onFailure()
        }
        SocialShare.callback = null
    }

    private fun handlePayResp(resp: BaseResp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            SocialPay.callback?.onSuccess()
        } else {
            SocialPay.callback?.onFailure()
        }
        SocialPay.callback = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        SocialUtil.wxApi.handleIntent(intent, object : IWXAPIEventHandler {
            override fun onReq(req: BaseReq) {
                // 微信请求app的时候回调
            }

            override fun onResp(resp: BaseResp) {
                // 微信返回App数据的时候回调
                when (resp.type) {
                    ConstantsAPI.COMMAND_SENDAUTH -> handleLoginResp(resp)
                    ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX -> handleShareResp(resp)
                    ConstantsAPI.COMMAND_PAY_BY_WX -> handlePayResp(resp)
                }
                // Runs for every response, even types none of the handlers match, so the activity
                // closes once the response is handled.
                finish()
            }
        })
    }

}
