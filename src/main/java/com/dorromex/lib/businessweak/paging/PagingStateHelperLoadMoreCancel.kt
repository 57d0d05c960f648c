/*
 * Runs when a load-more request is cancelled and only drops the stored disposable, leaving the
 * footer and the refresh layout as they are.
 */
package com.dorromex.lib.businessweak.paging

import com.dorromex.lib.businessweak.model.PagingState

internal class PagingStateHelperLoadMoreCancel<D : PagingState<T>, T>(
    private val helper: PagingStateHelper<D, T>
) : Function0<Unit> {
    override fun invoke() {
        helper.disposable = null
    }
}
