/*
 * An ImageSpan built from a resource through the app context. When the alignment is 2147483646
 * (centered), it sizes the line and draws the image so the drawable's middle sits on the text's
 * middle; other alignments use the parent's sizing.
 */
package com.dorromex.lib.extension

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ImageSpan
import com.dorromex.lib.util.AppUtil

class CenteredImageSpan(resId: Int, verticalAlignment: Int) :
        ImageSpan(AppUtil.context, resId, verticalAlignment) {

  /**
   * In centered mode the width is the drawable's right bound, and the line metrics are rewritten
   * to span the drawable around the text center. For example, ascent -20, descent 5 and drawable
   * height 10 give center -8, top -13 and bottom -3.
   */
  override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
    // 2147483646 表示居中对齐
    if (mVerticalAlignment == 2147483646) {
      //获取 drawable
      val drawable = this.drawable

      //获取 drawable 的边缘
      val rect = drawable.bounds
      if (fm != null) {
        //获取 paint 的 fontmetricsInt
        val pfm = paint.fontMetricsInt

        //drawable 的高度
        val drHeight = rect.bottom - rect.top

        //文字的竖直中线
        val fontHeightCenter = pfm.ascent + (pfm.descent - pfm.ascent) / 2

        //文字中线减去drawable的一半就是居中，即为 drawable的 top
        val drHeightTop = fontHeightCenter - drHeight / 2

        //根据 google 的方式
        fm.ascent = drHeightTop
        fm.top = fm.ascent
        fm.bottom = fontHeightCenter + drHeight / 2
        fm.descent = fm.bottom
      }
      return rect.right
    }
    return super.getSize(paint, text, start, end, fm)
  }

  /**
   * The offset starts bottom-aligned, and baseline mode lifts it by the descent. Centered mode
   * measures from baseline y instead: ascent -20, descent 5 and height 10 give a text center of
   * y-7, so the image top lands at y-12.
   */
  override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
    val drawable = this.drawable
    canvas.save()

    var transY: Int = bottom - drawable.bounds.bottom

    when (mVerticalAlignment) {
      ALIGN_BASELINE -> {
        transY -= paint.fontMetricsInt.descent
      }
      2147483646 -> {
        val pfm = paint.fontMetricsInt

        val fontHeightCenter = y + pfm.descent - (pfm.descent - pfm.ascent) / 2

        val drHeight = this.drawable.bounds.bottom - this.drawable.bounds.top

        val drDescent = drHeight / 2

        transY = fontHeightCenter - drDescent
      }
    }

    canvas.translate(x, transY.toFloat())
    drawable.draw(canvas)
    canvas.restore()
  }


}
