package com.angcyo.tablayout

import android.graphics.Paint
import android.text.TextPaint

internal object DslDrawableTextPaint : () -> TextPaint {
  override fun invoke(): TextPaint {
    val paint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    paint.isFilterBitmap = true
    paint.style = Paint.Style.FILL
    // The size is 12 times the value of dp, kept as a float without rounding.
    paint.textSize = 12 * dp
    return paint
  }
}
