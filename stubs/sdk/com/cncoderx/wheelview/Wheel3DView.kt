// Stand-in for WheelView (com.cncoderx.wheelview, not served by Maven Central): the 3D-drawn
// picker; here it behaves and draws as WheelView.
package com.cncoderx.wheelview

import android.content.Context
import android.util.AttributeSet

class Wheel3DView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WheelView(context, attrs, defStyleAttr)
