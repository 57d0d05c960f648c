/*
 * Appends one input filter after the EditText's existing ones by copying them in order into an
 * array one slot larger, then assigning that array back.
 */
package com.dorromex.lib.extension

import android.text.InputFilter
import android.widget.EditText

fun EditText.addInputFilter(inputFilter: InputFilter) {
  val oldFilters = filters
  val newFilters = arrayOfNulls<InputFilter>(oldFilters.size + 1)
  for (i in newFilters.indices) {
    newFilters[i] = if (i < oldFilters.size) {
      oldFilters[i]
    } else {
      inputFilter
    }
  }
  filters = newFilters
}
