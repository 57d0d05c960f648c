/*
 * Declares what a paged list screen supplies: a request factory that knows whether it is a refresh
 * or a load-more, and the adapter that shows the items. Both hooks default to false, so standard
 * handling runs.
 */
package com.dorromex.lib.businessweak.paging

import com.dorromex.lib.businessweak.model.PageResponse
import com.dorromex.lib.net.request.RequestCall
import com.chad.library.adapter.base.BaseQuickAdapter

interface PagingHost<D : PageResponse<T>, T> {
    fun createRequest(isRefresh: Boolean): RequestCall<D>

    fun getAdapter(): BaseQuickAdapter<T, *>

    /**
     * 默认返回false不中断接口请求成功后继续后续操作
     */
    fun handleResult(isRefresh: Boolean, data: D): Boolean {
        return false
    }

    /**
     * 默认返回false不中断接口请求失败后继续后续操作
     */
    fun handleError(isRefresh: Boolean, code: Int, message: String): Boolean {
        return false
    }
}
