/*
 * A button that takes the shared regular font from CustomTextView and centres its text on both
 * axes.
 */
package com.dorromex.lib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatButton

class CustomButton : AppCompatButton {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
        : super(context, attrs, defStyleAttr) {
            // Index 2 is the regular font; this runs for every constructor because the shorter
            // ones delegate here.
            CustomTextView.applyCustomTypeface(this, 2)
            gravity = Gravity.CENTER
        }
}
