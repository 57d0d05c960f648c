// Stand-in for the Alipay share SDK's IAPAPIEventHandler: not served by Maven Central.
package com.alipay.share.sdk.openapi

interface IAPAPIEventHandler {
    fun onReq(req: BaseReq)

    fun onResp(resp: BaseResp)
}
