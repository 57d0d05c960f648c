/*
 * Holds app ids and lazily created WeChat and Alipay SDK API objects plus small helpers; each id
 * must be assigned before the first access to the matching API.
 */
package com.dorromex.lib.social

import com.alipay.share.sdk.openapi.APAPIFactory
import com.alipay.share.sdk.openapi.IAPApi
import com.dorromex.lib.util.AppUtil
import com.dorromex.lib.util.ToastUtil
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object SocialUtil {
    /**
     * Created once on first access: an unset id throws IllegalArgumentException, and changing
     * wxAppId after creation does not affect the existing API.
     */
    val wxApi: IWXAPI by lazy {
        if (wxAppId == "") {
            throw IllegalArgumentException("you must set WeChat AppId before use.")
        }
        WXAPIFactory.createWXAPI(AppUtil.context, wxAppId, true).apply {
            registerApp(wxAppId)
        }
    }

    var wxAppId: String = ""

    val alipayApi: IAPApi by lazy {
        if (alipayAppId == "") {
            throw IllegalArgumentException("you must set Alipay AppId before use.")
        }
        APAPIFactory.createZFBApi(AppUtil.context, alipayAppId, true)
    }

    var alipayAppId: String = ""

    /**
     * Example: type "share" at 1234 ms gives "share1234".
     */
    fun createUniqueId(type: String): String {
        return type + System.currentTimeMillis()
    }

    fun checkWxInstalled(): Boolean {
        if (!wxApi.isWXAppInstalled) {
            ToastUtil.showToast(R.string.social_not_install_we_chat)
            return false
        }
        return true
    }
}
