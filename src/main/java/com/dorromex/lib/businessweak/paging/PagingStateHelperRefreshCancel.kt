/*
 * Runs when a refresh request is cancelled. It stops the refresh spinner and re-enables load-more
 * through showRefreshComplete, then drops the stored disposable.
 */
package com.dorromex.lib.businessweak.paging

import com.dorromex.lib.businessweak.model.PagingState

internal class PagingStateHelperRefreshCancel<D : PagingState<T>, T>(
    private val helper: PagingStateHelper<D, T>
) : Function0<Unit> {
    override fun invoke() {
        helper.showRefreshComplete()
        helper.disposable = null
    }
}
