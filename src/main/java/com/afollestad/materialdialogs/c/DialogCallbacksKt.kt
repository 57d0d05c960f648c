package com.afollestad.materialdialogs.c

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Callbacks run in list order on the calling thread. An empty list does nothing, and an exception
 * stops the remaining callbacks.
 */
internal fun List<(MaterialDialog) -> Unit>.invokeAll(dialog: MaterialDialog) {
  this.forEach { it.invoke(dialog) }
}
