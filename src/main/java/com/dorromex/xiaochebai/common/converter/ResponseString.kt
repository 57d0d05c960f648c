/*
 * Turns any request into a call that decodes through StringConverter, first passing applyHeaders
 * unchanged to HttpTool.applyRequestHeaders.
 */
package com.dorromex.xiaochebai.common.converter

import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.lib.net.request.BaseRequest
import com.dorromex.xiaochebai.common.tool.HttpTool

fun BaseRequest<*>.asResponseString(applyHeaders: Boolean = true): RequestCall<String> {
    HttpTool.applyRequestHeaders(this, applyHeaders)

    return NetRequestImpl(this, StringConverter())
}
