/*
 * Base for list screens that page D responses holding T items. It wires a swipe-refresh layout,
 * status layout, recycler view and adapter into one PagingHelper, passing the activity for its
 * last two parameters. The order is: initArguments builds the helper, initData sets the refresh
 * colour, layout manager and adapter, and loadData asks for the first page. The error layout's
 * refresh button restarts paging through the same helper. Views are found lazily through
 * overridable find methods whose defaults match IDs in common_activity_base_paging.
 */
package com.dorromex.xiaochebai.common.paging

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorromex.lib.businessweak.model.PageResponse
import com.dorromex.lib.businessweak.paging.PagingHelper
import com.dorromex.lib.businessweak.paging.PagingHost
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.common.widget.LoadMoreView
import com.dorromex.xiaochebai.common.widget.StatusLayout
import com.dorromex.xiaochebai.common.widget.TitleLayout
import com.chad.library.adapter.base.BaseQuickAdapter

abstract class BasePagingActivity<VM : BaseEventViewModel, D: PageResponse<T>, T> : BaseLifecycleActivity<VM>(),
    PagingHost<D, T> {

    /**
     * Set only in initArguments, so loadData and the error-layout click both depend on that step
     * having run.
     */
    protected lateinit var mPagingHelper: PagingHelper<D, T>

    protected val mAdapter by lazy { getAdapter() }

    protected val mSwipeRefreshLayout by lazy { findSwipeRefreshLayout() }

    /**
     * The !! throws on first access if getStatusLayout returns null.
     */
    protected val mStatusLayout by lazy { getStatusLayout()!! }

    protected val mRecyclerView by lazy { findRecyclerView() }

    @Suppress("MemberVisibilityCanBePrivate")
    protected open val mTitleLayout by lazy { findTitleLayout() }

    override fun initListeners() {
        super.initListeners()
        mStatusLayout.setOnErrorLayoutRefreshClickListener {
            mPagingHelper.refresh()
        }
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        mPagingHelper = PagingHelper(
            mSwipeRefreshLayout,
            mStatusLayout,
            mRecyclerView,
            mAdapter,
            LoadMoreView(),
            this,
            this
        )
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        mSwipeRefreshLayout.setColorSchemeResources(R.color.common_green_12)

        // Set after super.initData, so a subclass that wants another layout manager must assign it
        // after calling super.
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
    }

    override fun loadData() {
        super.loadData()

        mPagingHelper.refresh()
    }

    /**
     * 为列表添加分隔符
     */
    protected fun addSpacingDecoration(@DimenRes itemSpacing: Int, @DimenRes firstItemSpacing: Int = -1) {
        // Sets only the top offset of each row, turning it into the gap above that row.
        mRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val position = parent.getChildLayoutPosition(view)
                // Rows with no layout position keep the zero offset RecyclerView supplies.
                if (position != RecyclerView.NO_POSITION) {
                    // Maps the adapter position to an index in the data list. With one header, the
                    // header at position 0 gives -1 and no gap. The first item at position 1 gives
                    // 0 and uses firstItemSpacing, or no gap when that is left at -1. With two or
                    // more headers, the earlier headers go below -1 and get itemSpacing.
                    val last = position - mAdapter.headerLayoutCount
                    if (last == -1) {
                        outRect.top = 0
                    } else if (last == 0) {
                        outRect.top =
                            if (firstItemSpacing != -1) ResourcesUtil.getDimensionPixelSize(
                                firstItemSpacing
                            ) else 0
                    } else if (last == mAdapter.data.size) {
                        // last equal to the data size is the row just past the last item. With one
                        // header and 10 items, that is position 11, and it gets a fixed dp_25 gap.
                        outRect.top = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_25)
                    } else {
                        // All remaining data rows get itemSpacing.
                        outRect.top = ResourcesUtil.getDimensionPixelSize(itemSpacing)
                    }
                }
            }
        })
    }

    protected open fun findRecyclerView(): RecyclerView {
        return findViewById(R.id.recyclerView)
    }

    protected open fun findSwipeRefreshLayout(): SwipeRefreshLayout {
        return findViewById(R.id.swipeRefreshLayout)
    }

    protected open fun findTitleLayout(): TitleLayout {
        return findViewById(R.id.titleLayout)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_base_paging
    }
}
