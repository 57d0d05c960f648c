// Stand-in for the Alipay share SDK's APMediaMessage: not served by Maven Central.
package com.alipay.share.sdk.openapi

class APMediaMessage {
    var mediaObject: IMediaObject? = null

    interface IMediaObject
}
