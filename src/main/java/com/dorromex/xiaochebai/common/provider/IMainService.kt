/*
 * Service provider contract whose only method returns the main RouteBuilder.
 */
package com.dorromex.xiaochebai.common.provider

import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder

interface IMainService : IServiceProvider {
    fun getMainRoute(): RouteBuilder
}
