/*
 * Builds POST JSON requests for the login flow: sending an SMS code, logging in by phone or by
 * WeChat code, and binding a phone to a login token. Both login calls send a device id and
 * platform "other", then convert the reply into a LoginEntity. sendSms and bindPhone instead
 * return the raw response string through asResponseString with headers not applied.
 */
package com.dorromex.xiaochebai.launch.api

import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.xiaochebai.common.converter.JsonObjectConverter
import com.dorromex.xiaochebai.common.converter.asResponseString
import com.dorromex.xiaochebai.common.tool.HttpTool
import com.dorromex.xiaochebai.launch.entity.LoginEntity
import com.blankj.utilcode.util.DeviceUtils
import java.util.UUID

object LoginApi {
    // Device identifier joined with a random UUID
    private fun createDeviceId(): String {
        return "${DeviceUtils.getAndroidID()}-${UUID.randomUUID()}"
    }

    /**
     * The token is attached with addParam, while phone and code are set with putString.
     */
    fun bindPhone(phone: String, verificationCode: String, entity: LoginEntity): RequestCall<String> {
        val request = HttpUtil.postJson("v1.0/user/phone_bind")
            .addParam("token", entity.token)
        request.putString("phone", phone)
        request.putString("verify", verificationCode)
        request.disableCache()
        return request.asResponseString(applyHeaders = false)
    }

    fun loginWithPhone(phone: String, verificationCode: String): RequestCall<LoginEntity> {
        val request = HttpUtil.postJson("v1.0/user/login")
        request.putString("phone", phone)
        request.putString("verify", verificationCode)
        request.putString("uuid", createDeviceId())
        request.putString("platform", "other")
        request.disableCache()
        HttpTool.applyRequestHeaders(request, false)
        return NetRequestImpl(request, JsonObjectConverter(LoginEntity::class.java))
    }

    /**
     * Sends the same body as loginWithPhone, except that the WeChat code replaces phone and
     * verify.
     */
    fun loginWithWeChat(code: String): RequestCall<LoginEntity> {
        val request = HttpUtil.postJson("v1.0/user/wx_login")
        request.putString("code", code)
        request.putString("uuid", createDeviceId())
        request.putString("platform", "other")
        request.disableCache()
        HttpTool.applyRequestHeaders(request, false)
        return NetRequestImpl(request, JsonObjectConverter(LoginEntity::class.java))
    }

    fun sendSms(phone: String): RequestCall<String> {
        val request = HttpUtil.postJson("v1.0/sms")
        request.putString("phone", phone)
        request.disableCache()
        return request.asResponseString(applyHeaders = false)
    }
}
