/*
 * Handles a successful refresh. It records lastResult, replaces the adapter data unless the
 * callback returns true, and switches the status view to content.
 */
package com.dorromex.lib.businessweak.paging

import com.dorromex.lib.businessweak.model.PagingState

internal class PagingStateHelperRefreshSuccess<D : PagingState<T>, T>(
    private val helper: PagingStateHelper<D, T>
) : Function1<D, Unit> {
    override fun invoke(result: D) {
        helper.lastResult = result
        when {
            // An empty page shows the empty status, ignores the callback's return value and leaves
            // the existing adapter data in place.
            result.list.isEmpty() -> {
                helper.callback.handleResult(true, result)
                helper.statusView.showEmpty()
            }
            else -> {
                if (helper.callback.handleResult(true, result).not()) {
                    helper.adapter.setNewData(result.list)
                }

                helper.statusView.showContent()

                // A result with no further pages marks the footer ended at once.
                if (result.hasMore.not()) {
                    helper.showLoadMoreEnd()
                }
            }
        }
    }
}
