package com.afollestad.materialdialogs

import android.content.Context
import com.afollestad.materialdialogs.utils.MDUtil

/**
 *  @描述: 用这个定义Theme
 */
enum class Theme(val styleRes: Int) {
  LIGHT(R.style.MD_Light),
  DARK(R.style.MD_Dark);

  companion object {

    /** Retrieves a dialog theme from window/activity contexts based on the textColorPrimary attribute.  */
    fun fromContext(context: Context): Theme {
      val color = MDUtil.resolveColor(context, attr = android.R.attr.textColorPrimary)
      val isLight = with(MDUtil) { color.isColorDark() }
      // The colour check alone picks the theme: true gives LIGHT and false gives DARK.
      return if (isLight) LIGHT else DARK
    }
  }
}
