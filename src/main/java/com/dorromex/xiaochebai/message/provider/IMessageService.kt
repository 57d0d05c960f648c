/*
 * Declares the routing service that turns a notification's message type and payload into a
 * navigation target.
 */
package com.dorromex.xiaochebai.message.provider

import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder

interface IMessageService : IServiceProvider {
    /**
     * Returns null when no destination applies to the given message.
     */
    fun createMessageRoute(
        messageType: String,
        messageListTitle: String,
        reserved: String
    ): RouteBuilder?

    fun createMessageListRoute(messageListType: String, messageListTitle: String): RouteBuilder?
}
