// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by Maven Central):
// the load-more footer: a layout and its three state views (loading, failed, end); the adapter
// shows the view of the current state and hides the other two.
package com.chad.library.adapter.base.loadmore

import android.view.View
import com.chad.library.adapter.base.BaseViewHolder

abstract class LoadMoreView {
    abstract fun getLayoutId(): Int

    abstract fun getLoadingViewId(): Int

    abstract fun getLoadFailViewId(): Int

    abstract fun getLoadEndViewId(): Int

    internal fun convert(holder: BaseViewHolder, status: Int) {
        show(holder, getLoadingViewId(), status == STATUS_LOADING)
        show(holder, getLoadFailViewId(), status == STATUS_FAIL)
        show(holder, getLoadEndViewId(), status == STATUS_END)
    }

    private fun show(holder: BaseViewHolder, viewId: Int, visible: Boolean) {
        holder.itemView.findViewById<View>(viewId)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    internal companion object {
        // Idle: the next time the footer is bound, a load is requested.
        const val STATUS_DEFAULT = 1
        const val STATUS_LOADING = 2
        const val STATUS_FAIL = 3
        const val STATUS_END = 4
    }
}
