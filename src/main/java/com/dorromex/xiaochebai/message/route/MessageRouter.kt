/*
 * Builds the route to the message list screen, passing type and title under the list_type and
 * list_title keys.
 */
package com.dorromex.xiaochebai.message.route

import com.dorromex.lib.route.RouteBuilder

/**
 * 消息模块路由
 */
object MessageRouter {

    // 消息列表路由
    fun messageListRoute(messageListType: String, messageListTitle: String): RouteBuilder {
        return RouteBuilder("/message/messageList").apply {
            withString("list_type", messageListType)
            withString("list_title", messageListTitle)
        }
    }
}
