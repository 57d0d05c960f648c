/*
 * Gives the base load-more footer this module's footer layout and the ids of its loading, failed
 * and end views, so the base class can switch between them.
 */
package com.dorromex.xiaochebai.common.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView as BaseLoadMoreView
import com.dorromex.xiaochebai.common.R

class LoadMoreView : BaseLoadMoreView() {
    override fun getLoadingViewId(): Int {
        return R.id.tvLoading
    }

    override fun getLayoutId(): Int {
        return R.layout.common_include_load_more
    }

    override fun getLoadFailViewId(): Int {
        return R.id.tvFail
    }

    override fun getLoadEndViewId(): Int {
        return R.id.tvEnd
    }
}
