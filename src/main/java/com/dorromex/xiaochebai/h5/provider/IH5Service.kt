/*
 * Declares the H5 service contract: building a page route, starting the X5 engine, and creating
 * bridge handlers for one page context.
 */
package com.dorromex.xiaochebai.h5.provider

import com.dorromex.lib.route.IServiceProvider
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.host.H5Context

interface IH5Service : IServiceProvider {
    fun createRoute(indexUrl: String, h5Data: String): RouteBuilder

    fun initX5Environment()

    fun createBridgeMethods(context: H5Context): ArrayList<BaseH5Handler>

    /**
     * The empty companion object lets other code attach extension members to IH5Service.
     */
    companion object
}
