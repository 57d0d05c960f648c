/*
 * Handles a failed load-more request. The callback sees the error first with isRefresh false, and
 * unless it returns true the adapter shows its load-more failure footer.
 */
package com.dorromex.lib.businessweak.paging

import com.dorromex.lib.businessweak.model.PagingState

internal class PagingStateHelperLoadMoreError<D : PagingState<T>, T>(
    private val helper: PagingStateHelper<D, T>
) : Function2<Int, String, Unit> {
    override fun invoke(code: Int, message: String) {
        if (helper.callback.handleError(false, code, message)) {
            return
        }

        helper.showLoadMoreFail()
    }
}
