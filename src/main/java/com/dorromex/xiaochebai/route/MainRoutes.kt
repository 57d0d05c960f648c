/*
 * Holds the route builder for the main screen path "/main/main".
 */
package com.dorromex.xiaochebai.route

import com.dorromex.lib.route.RouteBuilder

object MainRoutes {
	
	fun mainRoute() = RouteBuilder("/main/main")
}
