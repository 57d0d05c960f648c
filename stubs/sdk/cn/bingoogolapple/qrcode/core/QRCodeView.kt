// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode, not served by Maven Central): the scanner view.
// A camera is a device, so this is a plain view that only keeps the camera/spotting state the app
// asks for and never scans by itself; a test plays a decoded code with deliverScanResult.
package cn.bingoogolapple.qrcode.core

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

abstract class QRCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var scanDelegate: Delegate? = null

    var isCameraOpen = false
        private set

    /** Whether a scanned code would be reported now; a report ends the spotting. */
    var isSpotting = false
        private set

    fun setDelegate(delegate: Delegate?) {
        scanDelegate = delegate
    }

    fun startCamera() {
        isCameraOpen = true
    }

    /** Starts looking for a code (opening the camera if needed). */
    fun startSpot() {
        isCameraOpen = true
        isSpotting = true
    }

    /** As startSpot; the scan frame is not drawn. */
    fun startSpotAndShowRect() {
        startSpot()
    }

    fun stopCamera() {
        isSpotting = false
        isCameraOpen = false
    }

    fun onDestroy() {
        stopCamera()
        scanDelegate = null
    }

    /**
     * Test hook: plays a scanned code (null: a code that could not be decoded) to the delegate's
     * onScanQRCodeSuccess, as the camera would. Only while spotting; spotting then stops until
     * startSpot is called again. Returns whether the result was delivered.
     */
    fun deliverScanResult(result: String?): Boolean {
        if (!isSpotting) {
            return false
        }
        isSpotting = false
        scanDelegate?.onScanQRCodeSuccess(result)
        return true
    }

    interface Delegate {
        fun onScanQRCodeSuccess(result: String?)

        fun onCameraAmbientBrightnessChanged(isDark: Boolean)

        fun onScanQRCodeOpenCameraError()
    }
}
