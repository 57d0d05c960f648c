// Stand-in for the Alipay share SDK (com.alipay.share.sdk.openapi): not served by Maven Central,
// and the Alipay app it talks to is not present. Nothing is ever sent (sendReq answers false); a
// response reaches the handler only when a test's intent carries EXTRA_RESP_ERR_CODE.
package com.alipay.share.sdk.openapi

import android.content.Context
import android.content.Intent

object APAPIFactory {
    // Test hook: an Int extra on the intent given to handleIntent, played back as the response's errCode.
    const val EXTRA_RESP_ERR_CODE = "stand_in_alipay_resp_err_code"

    fun createZFBApi(context: Context, appId: String, isCheckSignature: Boolean): IAPApi = NoAlipayApi()

    private class NoAlipayApi : IAPApi {
        override fun sendReq(req: BaseReq): Boolean = false

        // Reads only the test extra, never a response from Alipay.
        override fun handleIntent(intent: Intent, handler: IAPAPIEventHandler): Boolean {
            if (!intent.hasExtra(EXTRA_RESP_ERR_CODE)) {
                return false
            }
            handler.onResp(SendMessageToZFB.Resp().apply {
                errCode = intent.getIntExtra(EXTRA_RESP_ERR_CODE, 0)
            })
            return true
        }
    }
}
