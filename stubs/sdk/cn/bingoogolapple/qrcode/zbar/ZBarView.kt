// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode, not served by Maven Central): the ZBar-decoding
// scanner view; there is no camera or decoder here, see QRCodeView.
package cn.bingoogolapple.qrcode.zbar

import android.content.Context
import android.util.AttributeSet
import cn.bingoogolapple.qrcode.core.QRCodeView

class ZBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : QRCodeView(context, attrs, defStyleAttr)
