/*
 * Converts whole dp to pixels with the app context's display metrics, truncating any fraction.
 */
package com.dorromex.lib.extension

import android.util.TypedValue
import com.dorromex.lib.util.AppUtil

fun dpToPx(dp: Int): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), AppUtil.context.resources.displayMetrics).toInt()
