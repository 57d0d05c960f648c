// Stand-in for the Alipay share SDK's BaseReq: not served by Maven Central.
package com.alipay.share.sdk.openapi

abstract class BaseReq {
    var transaction: String? = null
}
