package com.afollestad.materialdialogs.e

import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog

/** Returns the [RecyclerView.Adapter] of the dialog's [RecyclerView] */
fun MaterialDialog.getRecyclerAdapter(): RecyclerView.Adapter<*>? {
  val recyclerView = b()
  // This is null when there is no RecyclerView, or when it has no adapter yet.
  return recyclerView?.adapter
}
