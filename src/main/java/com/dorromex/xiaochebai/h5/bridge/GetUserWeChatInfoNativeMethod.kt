/*
 * Answers the page's getUserWeChatInfo call by running a WeChat login, exchanging the returned
 * code for the user's profile through IUserService, and emitting the result on the event name the
 * page supplied in args.emit. A login failure or a request error replies with code 0, and success
 * replies with code 1 plus the profile fields.
 */
package com.dorromex.xiaochebai.h5.bridge

import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.social.api.LoginProvider
import com.dorromex.lib.social.login.SocialLogin
import com.dorromex.xiaochebai.common.view.BaseView
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.user.entity.WeChatUserEntity
import com.dorromex.xiaochebai.user.provider.IUserService
import org.json.JSONObject

class GetUserWeChatInfoNativeMethod(context: H5Context) : BaseH5Handler(context) {
    override fun handle(args: JSONObject) {
        val host = hostView
        // The page picks the event name the reply is emitted on; a missing key throws before login
        // starts.
        val emit = args.getString("emit")
        loginWeChat(host, emit)
    }

    private fun loginWeChat(host: BaseView, emit: String) {
        SocialLogin.weChat.login(object : LoginProvider.LoginCallback {
            override fun onSuccess(code: String) {
                loadWeChatUserInfo(host, emit, code)
            }

            override fun onFailure(errorCode: Int, message: String) {
                // The page is answered before any toast, whatever the error code.
                sendWeChatUserInfo(emit, null)
                // only this error code is reported to the user
                if (errorCode == 3) {
                    host.showToast(message)
                }
            }
        })
    }

    private fun loadWeChatUserInfo(host: BaseView, emit: String, code: String) {
        // The dialog is hidden in the complete listener, and the returned disposable is handed to
        // the host through addDisposable.
        host.showLoadingDialog()
        RouteManager.getService(IUserService::class.java)?.getWeChatUser(code)
            ?.setSuccessListener {
                sendWeChatUserInfo(emit, it)
            }
            ?.setErrorListener { _, message ->
                sendWeChatUserInfo(emit, null)
                host.showToast(message)
            }
            ?.setCompleteListener {
                host.hideLoadingDialog()
            }
            ?.executeWithLoading()
            ?.let {
                host.addDisposable(it)
            }
    }

    private fun sendWeChatUserInfo(emit: String, entity: WeChatUserEntity?) {
        val data = JSONObject()
        // A null entity means failure; the page then sees only code 0 and no profile keys.
        if (entity == null) {
            data.put("code", 0)
        } else {
            data.put("code", 1)
            data.put("openid", entity.openid)
            data.put("headImgUrl", entity.headImgUrl)
            data.put("nickname", entity.nickname)
            data.put("sex", entity.sex)
            data.put("country", entity.country)
            data.put("province", entity.province)
            data.put("city", entity.city)
        }
        context.bridge?.emit(emit, data.toString())
    }

    override val methodName: String
        get() = "getUserWeChatInfo"
}
