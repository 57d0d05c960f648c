package com.afollestad.materialdialogs.d

import android.widget.CheckBox
import com.afollestad.materialdialogs.MaterialDialog

/** Returns the checkbox prompt view of the dialog */
fun MaterialDialog.checkBoxPrompt(): CheckBox {
  // The result is typed non-null, so callers need no null check.
  return view
      .buttonsLayout!!
      .checkBoxPrompt
}
