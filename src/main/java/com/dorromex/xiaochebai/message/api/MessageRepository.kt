/*
 * Builds the network requests for fetching a message list and marking a list read, returning
 * RequestCall objects for the caller to execute. The list request sends the type as the msg_type
 * parameter, applies headers and parses JSON into MessageListEntity. The read request puts the
 * type in the URL path and returns the raw response string.
 */
package com.dorromex.xiaochebai.message.api

import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.lib.net.request.DualParamRequest
import com.dorromex.xiaochebai.common.converter.JsonObjectConverter
import com.dorromex.xiaochebai.common.converter.asResponseString
import com.dorromex.xiaochebai.common.tool.HttpTool
import com.dorromex.xiaochebai.message.entity.MessageListEntity

/**
 * 消息通知相关api仓库类
 */
object MessageRepository {

    /**
     * 消息通知列表
     */
    fun getMessageList(messageListType: String): RequestCall<MessageListEntity> {
        val request = HttpUtil.get("v1.0/msg/list")
        request.addExtraParam("msg_type", messageListType)
        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(request, JsonObjectConverter(MessageListEntity::class.java))
    }

    /**
     * 消息标记已读
     */
    fun markMessageRead(messageListType: String): RequestCall<String> {
        // The type goes straight into the path, so "shop-7" becomes v1.0/msg/read/shop-7.
        val request = HttpUtil.putForm("v1.0/msg/read/$messageListType")
        return request.asResponseString()
    }
}
