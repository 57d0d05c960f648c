package com.afollestad.materialdialogs

import android.content.Context
import com.afollestad.materialdialogs.utils.b
import com.afollestad.materialdialogs.utils.c

/**
 *  @描述: 用这个定义Theme
 */
enum class Theme(val styleRes: Int) {
  LIGHT(R.style.MD_Light),
  DARK(R.style.MD_Dark);

  companion object {

    /** Retrieves a dialog theme from window/activity contexts based on the textColorPrimary attribute.  */
    fun fromContext(context: Context): Theme {
      val color = b(context, attr = android.R.attr.textColorPrimary)
      val isLight = c(color)
      // The colour check alone picks the theme: true gives LIGHT and false gives DARK.
      return if (isLight) LIGHT else DARK
    }
  }
}
