/*
 * Handles a successful load-more page. It records the page as lastResult, lets the callback
 * inspect it and appends the items unless the callback returns true. It then marks the footer
 * complete or ended according to hasMore.
 */
package com.dorromex.lib.businessweak.paging

import com.dorromex.lib.businessweak.model.PagingState

internal class PagingStateHelperLoadMoreSuccess<D : PagingState<T>, T>(
    private val helper: PagingStateHelper<D, T>
) : Function1<D, Unit> {
    override fun invoke(result: D) {
        helper.lastResult = result
        when {
            // An empty page ends paging whatever hasMore says, and the callback's return value is
            // ignored here.
            result.list.isEmpty() -> {
                helper.callback.handleResult(false, result)
                helper.showLoadMoreEnd()
            }
            else -> {
                if (helper.callback.handleResult(false, result).not()) {
                    helper.adapter.addData(result.list)
                }

                when (result.hasMore) {
                    true -> helper.showLoadMoreComplete()
                    false -> helper.showLoadMoreEnd()
                }
            }
        }
    }
}
