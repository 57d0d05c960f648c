/*
 * Builds request calls for the user endpoints. Each fetch method makes a GET on a versioned path,
 * applies shared headers through HttpTool, and pairs the request with a converter that parses the
 * body into an entity or list. The update method posts a JSON body and returns the response as a
 * string.
 */
package com.dorromex.xiaochebai.user.api

import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.xiaochebai.common.converter.JsonArrayConverter
import com.dorromex.xiaochebai.common.converter.JsonObjectConverter
import com.dorromex.xiaochebai.common.converter.asResponseString
import com.dorromex.xiaochebai.common.tool.HttpTool
import com.dorromex.xiaochebai.user.entity.ContactEntity
import com.dorromex.xiaochebai.user.entity.UserEntity
import com.dorromex.xiaochebai.user.entity.WeChatUserEntity

object UserApi {
    fun fetchUser(): RequestCall<UserEntity> {
        val request = HttpUtil.get("v1.0/user")
        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(request, JsonObjectConverter(UserEntity::class.java))
    }

    fun fetchWeChatUser(code: String): RequestCall<WeChatUserEntity> {
        // The code goes straight into the path, so code "abc" gives v1.0/wechat/abc.
        val request = HttpUtil.get("v1.0/wechat/${code}")
        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(request, JsonObjectConverter(WeChatUserEntity::class.java))
    }

    fun fetchContacts(): RequestCall<ArrayList<ContactEntity>> {
        val request = HttpUtil.get("v1.0/user/contact")
        HttpTool.applyRequestHeaders(request, true)
        // JsonArrayConverter parses the body as an array, giving one ContactEntity per element.
        return NetRequestImpl(request, JsonArrayConverter(ContactEntity::class.java))
    }

    fun updateUserInfo(avatar: String?, nickname: String, isMale: Boolean): RequestCall<String> {
        return HttpUtil.postJson("v1.0/user/info").apply {
            // A null avatar leaves the key out of the body rather than sending null.
            avatar?.let {
                putString("avatar", it)
            }
            putString("nickname", nickname)
            // Sex is sent as 1 for male and 2 otherwise.
            putInt("sex", if (isMale) 1 else 2)
        }.asResponseString()
    }
}
