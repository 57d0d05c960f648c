/*
 * Each helper sets every view passed in to one visibility state, writing only when the current
 * state differs; passing no views changes nothing.
 */
package com.dorromex.lib.extension

import android.view.View
import androidx.fragment.app.Fragment

fun Fragment.gone(vararg arr: View) {
  for (v in arr) {
    if (v.visibility != View.GONE) {
      v.visibility = View.GONE
    }
  }
}

fun Fragment.invisible(vararg arr: View) {
  for (v in arr) {
    if (v.visibility != View.INVISIBLE) {
      v.visibility = View.INVISIBLE
    }
  }
}

fun Fragment.visible(vararg arr: View) {
  for (v in arr) {
    if (v.visibility != View.VISIBLE) {
      v.visibility = View.VISIBLE
    }
  }
}
