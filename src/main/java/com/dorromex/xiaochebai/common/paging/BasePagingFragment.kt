/*
 * Base fragment for paged list screens: it feeds a swipe-refresh layout, a status layout, a
 * recycler view and the subclass's adapter into a PagingHelper, with the fragment itself passed as
 * the helper's host. The views are looked up lazily from the inflated layout, so they can only be
 * used once the view exists. The helper is built in initPage, so calling refresh before that
 * throws. Loading starts on notifyFirstVisible, and reloadData either refreshes at once or sets a
 * flag that onVisible consumes later.
 */
package com.dorromex.xiaochebai.common.paging

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorromex.lib.businessweak.model.PageResponse
import com.dorromex.lib.businessweak.paging.PagingHelper
import com.dorromex.lib.businessweak.paging.PagingHost
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleFragment
import com.dorromex.xiaochebai.common.widget.LoadMoreView
import com.dorromex.xiaochebai.common.widget.StatusLayout
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class BasePagingFragment<VM : BaseEventViewModel, D : PageResponse<T>, T> :
    BaseLifecycleFragment<VM>(),
    PagingHost<D, T> {
    /**
     * Built once from getAdapter on first access, so the recycler view, the helper and the item
     * decoration all share the same adapter instance.
     */
    private val mAdapter: BaseQuickAdapter<T, *> by lazy { getAdapter() }
    private lateinit var mPagingHelper: PagingHelper<D, T>

    protected fun getPagingAdapter(): BaseQuickAdapter<T, *> = mAdapter

    private val mSwipeRefreshLayout: SwipeRefreshLayout by lazy { findSwipeRefreshLayout() }
    protected open fun findSwipeRefreshLayout(): SwipeRefreshLayout = requireView().findViewById(R.id.swipeRefreshLayout)
    protected fun getSwipeRefreshLayout() = mSwipeRefreshLayout

    /**
     * The first access throws NullPointerException if getStatusLayout returns null.
     */
    private val mStatusLayout: StatusLayout by lazy { getStatusLayout()!! }
    protected fun getPagingStatusLayout() = mStatusLayout

    private val mRecyclerView: RecyclerView by lazy { findRecyclerView() }
    protected open fun findRecyclerView(): RecyclerView = requireView().findViewById(R.id.recyclerView)
    protected fun getRecyclerView() = mRecyclerView

    /**
     * Set when reloadData runs while the fragment is hidden, so the refresh waits for the next
     * onVisible instead of loading a list nobody can see.
     */
    private var refreshPending = false

    protected fun getPagingHelper() = mPagingHelper

    override fun getLayoutId() = R.layout.common_fragment_base_paging

    override fun initListeners() {
        super.initListeners()

        getPagingStatusLayout().setOnErrorLayoutRefreshClickListener {
            getPagingHelper().refresh()
        }
    }

    override fun initPage(savedInstanceState: Bundle?) {
        super.initPage(savedInstanceState)

        mPagingHelper =
            PagingHelper(
                getSwipeRefreshLayout(),
                getPagingStatusLayout(),
                getRecyclerView(),
                getPagingAdapter(),
                LoadMoreView(),
                this, this
            )
    }

    override fun initView() {
        super.initView()

        getSwipeRefreshLayout().setColorSchemeResources(R.color.common_green_12)

        getRecyclerView().layoutManager = LinearLayoutManager(context)
        getRecyclerView().adapter = getPagingAdapter()
    }

    protected fun reloadData() {
        // Clearing first empties the list at once, so old items are not shown while the new first
        // page loads.
        getPagingAdapter().setNewData(arrayListOf())
        if (this.isVisibleToUser()) {
            mPagingHelper.refresh()
        } else {
            refreshPending = true
        }
    }

    override fun onVisible() {
        super.onVisible()

        if (refreshPending) {
            refreshPending = false
            mPagingHelper.refresh()
        }
    }

    override fun notifyFirstVisible() {
        super.notifyFirstVisible()

        // Cleared because this refresh already covers any reload that was requested before the
        // first show.
        refreshPending = false
        mPagingHelper.refresh()
    }

    protected fun addSpacingDecoration(spacingRes: Int, firstSpacingRes: Int) {
        getRecyclerView().addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val itemPosition = parent.getChildLayoutPosition(view)

                // -1 is RecyclerView.NO_POSITION, and in that case no offset is set.
                if (itemPosition == -1) {
                    return
                }

                // Positions are shifted past the headers. With 1 header and 10 items, position 0
                // gives -1 (top 0), position 1 gives 0 (first spacing), position 11 gives 10, the
                // view right after the data, which gets dp_25, and the others get spacingRes.
                when (val realPosition = itemPosition - getPagingAdapter().headerLayoutCount) {
                    -1 -> outRect.top = 0
                    0 -> {
                        // A firstSpacingRes of -1 gives the first item no top offset.
                        outRect.top = if (firstSpacingRes != -1) {
                            ResourcesUtil.getDimensionPixelSize(firstSpacingRes)
                        } else {
                            0
                        }
                    }

                    getPagingAdapter().data.size -> outRect.top = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_25)

                    else -> outRect.top = ResourcesUtil.getDimensionPixelSize(spacingRes)
                }
            }
        })
    }
}
