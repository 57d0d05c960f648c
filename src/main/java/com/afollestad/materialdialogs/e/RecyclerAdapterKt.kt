package com.afollestad.materialdialogs.e

import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.getRecyclerView

/** Returns the [RecyclerView.Adapter] of the dialog's [RecyclerView] */
fun MaterialDialog.getRecyclerAdapter(): RecyclerView.Adapter<*>? {
  val recyclerView = getRecyclerView()
  // This is null when there is no RecyclerView, or when it has no adapter yet.
  return recyclerView?.adapter
}
