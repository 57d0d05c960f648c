/*
 * Holds the shared state of one paged list: the views, the adapter, the result callback, the
 * in-flight request and the last result. The separate success, error and cancel handler objects
 * read and update this state. Every lateinit field must be assigned before any handler runs, or
 * access throws UninitializedPropertyAccessException. The show methods turn paging outcomes into
 * changes to the adapter's load-more footer and the swipe layout.
 */
package com.dorromex.lib.businessweak.paging

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorromex.lib.businessweak.model.PagingState
import com.dorromex.lib.businessweak.status.StatusView
import com.dorromex.lib.businessweak.view.BaseView
import com.dorromex.lib.util.LogUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.disposables.Disposable

class PagingStateHelper<D : PagingState<T>, T> {
    internal lateinit var callback: PagingResultHandler<D, T>

    internal lateinit var adapter: BaseQuickAdapter<T, *>

    internal lateinit var statusView: StatusView

    internal lateinit var swipeRefreshLayout: SwipeRefreshLayout

    internal lateinit var errorHandler: BaseView

    /**
     * showLoadMoreEnd passes the negation of this flag as the adapter's gone argument.
     */
    internal var endGone: Boolean = false

    /**
     * Both cancel handlers reset this to null.
     */
    internal var disposable: Disposable? = null

    /**
     * While true, each load-more show method disables swipe-to-refresh.
     */
    internal var loading = false

    /**
     * Both success handlers set this before looking at the list, even when the list is empty.
     */
    internal var lastResult: D? = null

    internal fun showLoadMoreComplete() {
        LogUtil.logDebug("loadMoreComplete")
        swipeRefreshLayout.isEnabled = !loading

        adapter.loadMoreComplete()
    }

    internal fun showLoadMoreEnd() {
        LogUtil.logDebug("loadMoreEnd")
        swipeRefreshLayout.isEnabled = !loading

        adapter.loadMoreEnd(!endGone)
    }

    internal fun showLoadMoreFail() {
        LogUtil.logDebug("loadMoreFail")
        swipeRefreshLayout.isEnabled = !loading

        adapter.loadMoreFail()
    }

    internal fun showRefreshComplete() {
        LogUtil.logDebug("refreshComplete")
        swipeRefreshLayout.isRefreshing = false
        // Load-more is turned back on once a refresh finishes.
        adapter.setEnableLoadMore(true)
    }
}
