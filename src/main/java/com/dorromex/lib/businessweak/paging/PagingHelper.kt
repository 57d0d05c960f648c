/*
 * Drives a paged list. Pull-to-refresh requests the first page through the host and replaces the
 * adapter data; reaching the list end requests pageData.nextPage and appends it. A nextPage of -1
 * marks the last page. Only one request is tracked in disposable, and starting either kind
 * disposes the pending one. While one kind runs, the other gesture is disabled, and the finish
 * helpers restore swipe from refreshEnabled. The host can consume a result or error itself by
 * returning true from handleResult or handleError.
 */
package com.dorromex.lib.businessweak.paging

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dorromex.lib.businessweak.model.PageResponse
import com.dorromex.lib.businessweak.status.StatusView
import com.dorromex.lib.businessweak.view.BaseView
import com.dorromex.lib.extension.safeDisposable
import com.dorromex.lib.util.LogUtil
import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.chad.library.adapter.base.BaseQuickAdapter
import io.reactivex.disposables.Disposable

/**
 * 分页加载帮助类
 */
class PagingHelper<D : PageResponse<T>, T>(
    private val swipeRefreshLayout: SwipeRefreshLayout,
    private val statusLayout: StatusView,
    private val recyclerView: RecyclerView,
    private val adapter: BaseQuickAdapter<T, *>,
    private val loadMoreView: LoadMoreView,
    private val pagingView: PagingHost<D, T>,
    private val baseView: BaseView
) {
    /** 分页数据类，用于存储分页数据 */
    private var pageData: D? = null

    /** 用于取消请求的标记 */
    private var disposable: Disposable? = null

    /**
     * Setting it toggles swipe at once; the finish helpers reapply it after a load more or refresh
     * has disabled swipe for a while.
     */
    var refreshEnabled = true
        set(value) {
            swipeRefreshLayout.isEnabled = value
            field = value
        }

    /**
     * It is passed inverted to loadMoreEnd, whose flag hides the end footer, so true keeps the end
     * footer visible.
     */
    var loadMoreEndVisible = true

    init {
        initListeners()
    }

    /**
     * 初始化监听，添加分页加载功能
     */
    private fun initListeners() {
        // 设置下拉刷新
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // 下拉刷新时禁用加载更多
                adapter.setEnableLoadMore(false)
                refresh()
            }
        })

        // 设置加载的样式
        adapter.setLoadMoreView(loadMoreView)
        adapter.disableLoadMoreIfNotFullPage(recyclerView)
        // 设置监听列表滑动到底部时请求分页数据
        adapter.setOnLoadMoreListener({
            // 加载更多时禁用下拉刷新
            swipeRefreshLayout.isEnabled = false
            // Swipe stays disabled until one of the load-more finish helpers, or
            // finishRefreshView, restores it.
            loadMore()
        }, recyclerView)
    }

    /**
     * 显示加载完成的加载更多的样式
     */
    private fun finishLoadMoreComplete() {
        LogUtil.logInfo("loadMoreComplete")
        swipeRefreshLayout.isEnabled = refreshEnabled
        adapter.loadMoreComplete()
    }

    /**
     * 显示加载结束的加载更多的样式
     */
    private fun finishLoadMoreEndView() {
        LogUtil.logInfo("loadMoreEnd")
        swipeRefreshLayout.isEnabled = refreshEnabled
        adapter.loadMoreEnd(!loadMoreEndVisible)
    }

    /**
     * 显示加载更多失败的样式
     */
    private fun failLoadMoreView() {
        LogUtil.logInfo("loadMoreFail")
        swipeRefreshLayout.isEnabled = refreshEnabled
        adapter.loadMoreFail()
    }

    /**
     * 列表下拉刷新完成
     */
    private fun finishRefreshView() {
        LogUtil.logInfo("refreshComplete")
        swipeRefreshLayout.isRefreshing = false
        // A refresh may have cancelled a load more, whose finish would have restored this.
        swipeRefreshLayout.isEnabled = refreshEnabled
        adapter.setEnableLoadMore(true)
    }

    /**
     * 加载数据
     */
    fun loadMore() {
        // Until a refresh has succeeded, pageData is null and no page is requested.
        pageData?.let { data ->
            // 判断是否还有下一页
            if (data.nextPage == -1) {
                return
            }
            // 停止之前的还未返回的请求
            disposable?.safeDisposable()
            disposable = null

            // createRequest(false) marks a load more. The page and request_time come from the
            // previous response, so a response with nextPage 3 makes this request ask for page 3.
            val request = pagingView.createRequest(false)
            // 分页参数加在请求本身上
            request.request
                .addField("page", data.nextPage.toString())
                .addField("request_time", data.requestTime.toString())
            request.setLifecycleOwner(baseView.lifecycleOwner)
                .setSuccessListener {
                    // The new response replaces pageData, so its nextPage and requestTime drive
                    // the following load more.
                    pageData = it
                    // An empty page ends paging whatever its nextPage, and handleResult's return
                    // value is ignored.
                    if (it.list.isEmpty()) {
                        pagingView.handleResult(false, it)
                        finishLoadMoreEndView()
                    } else {
                        // Items are appended only when the host has not consumed them.
                        if (!pagingView.handleResult(false, it)) {
                            adapter.addData(it.list)
                        }
                        if (it.nextPage == -1) {
                            finishLoadMoreEndView()
                        } else {
                            finishLoadMoreComplete()
                        }
                    }
                }
                .setErrorListener { code, message ->
                    if (pagingView.handleError(false, code, message)) {
                        return@setErrorListener
                    }
                    // 显示加载更多的失败样式
                    failLoadMoreView()
                }
                .setCompleteListener {
                    // 请求结束后清空取消标记
                    disposable = null
                }
                .executeWithLoading()?.let {
                    disposable = it
                }
        }
    }

    /**
     * 刷新数据
     */
    fun refresh() {
        // 判断当前是否是首次加载数据，当列表中没有数据的时候认为是首次加载
        if (adapter.data.isEmpty()) {
            // 首次加载数据时，显示加载布局
            statusLayout.showLoading()
        }

        // Any pending request, refresh or load more, is disposed before the new refresh starts.
        disposable?.safeDisposable()
        disposable = null

        // createRequest(true) marks a refresh; no page fields are added here.
        pagingView.createRequest(true)
            .setLifecycleOwner(baseView.lifecycleOwner)
            .setSuccessListener {
                pageData = it
                // An empty first page shows the empty layout and leaves the adapter's existing
                // items untouched.
                if (it.list.isEmpty()) {
                    pagingView.handleResult(true, it)
                    // 显示加载为空布局
                    statusLayout.showEmpty()
                } else {
                    if (!pagingView.handleResult(true, it)) {
                        adapter.setNewData(it.list)
                    }
                    statusLayout.showContent()
                    // 没有下一页时显示加载结束的样式
                    if (it.nextPage == -1) {
                        // Otherwise load more stays enabled, and finishRefreshView re-enables it
                        // so the next page can be fetched.
                        finishLoadMoreEndView()
                    }
                }
            }
            .setErrorListener { code, message ->
                if (pagingView.handleError(true, code, message)) {
                    return@setErrorListener
                }
                if (adapter.data.size > 0) {
                    // 已经加载了列表数据，再加载失败只给一个提示，不切换为失败的布局
                    baseView.showToast(message)
                } else {
                    statusLayout.showError(code, message)
                }
            }
            .setCompleteListener {
                // 隐藏下拉刷新的动画
                finishRefreshView()
                disposable = null
            }
            .executeWithLoading()?.let {
                disposable = it
            }
    }
}
