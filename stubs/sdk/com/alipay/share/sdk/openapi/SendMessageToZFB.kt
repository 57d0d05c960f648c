// Stand-in for the Alipay share SDK's SendMessageToZFB: not served by Maven Central. Only holds the
// request the app builds and the response a test plays.
package com.alipay.share.sdk.openapi

class SendMessageToZFB {
    class Req : BaseReq() {
        var scene: Int = 0
        lateinit var message: APMediaMessage
    }

    class Resp : BaseResp()
}
