// Stand-in for the Alipay share SDK's BaseResp: not served by Maven Central. errCode 0 is success.
package com.alipay.share.sdk.openapi

abstract class BaseResp {
    var errCode: Int = 0
}
