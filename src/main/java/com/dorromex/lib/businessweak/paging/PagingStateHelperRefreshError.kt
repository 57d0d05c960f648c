/*
 * Handles a failed refresh. Unless the callback consumes it, a list that already holds items keeps
 * them and shows only a toast, while an empty list switches to the full error status view.
 */
package com.dorromex.lib.businessweak.paging

import com.dorromex.lib.businessweak.model.PagingState

internal class PagingStateHelperRefreshError<D : PagingState<T>, T>(
    private val helper: PagingStateHelper<D, T>
) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, message: String) {
        if (helper.callback.handleError(true, code, message)) {
            return
        }

        when (helper.adapter.data.size > 0) {
            true -> helper.errorHandler.showToast(message)
            false -> helper.statusView.showError(code, message)
        }
    }
}
