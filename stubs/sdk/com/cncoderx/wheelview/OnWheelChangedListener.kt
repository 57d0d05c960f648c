// Stand-in for WheelView (com.cncoderx.wheelview, not served by Maven Central): hears each change
// of a wheel's current index.
package com.cncoderx.wheelview

interface OnWheelChangedListener {
    fun onChanged(view: WheelView?, oldIndex: Int, newIndex: Int)
}
