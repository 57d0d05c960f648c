/*
 * appendImage adds a placeholder text and sets the span over exactly that range, so the image
 * shows in place of the text. The resource overload wraps the id in a CenteredImageSpan, centered
 * by default.
 */
package com.dorromex.lib.extension

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan

fun SpannableStringBuilder.appendImage(span: ImageSpan): SpannableStringBuilder {
  val startIndex = this.length
  this.append("<img>") // Appending the fake text
  this.setSpan(span, startIndex, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
  return this
}

// 默认 2147483646 为 CenteredImageSpan 的居中对齐
fun SpannableStringBuilder.appendImage(resourceId: Int, verticalAlignment: Int = 2147483646): SpannableStringBuilder {
  return appendImage(CenteredImageSpan(resourceId, verticalAlignment))
}
