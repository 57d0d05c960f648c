// Stand-in for the Alipay share SDK's IAPApi: not served by Maven Central (see APAPIFactory).
package com.alipay.share.sdk.openapi

import android.content.Intent

interface IAPApi {
    fun sendReq(req: BaseReq): Boolean

    fun handleIntent(intent: Intent, handler: IAPAPIEventHandler): Boolean
}
