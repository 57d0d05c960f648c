// Stand-in for the Alipay share SDK's APImageObject: not served by Maven Central. Holds the bitmap.
package com.alipay.share.sdk.openapi

import android.graphics.Bitmap

class APImageObject(val bitmap: Bitmap) : APMediaMessage.IMediaObject
