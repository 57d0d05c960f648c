/*
 * The callback that the success and error handlers consult first, passing isRefresh. Where a
 * handler checks the return value, true skips its default adapter or status-view update.
 */
package com.dorromex.lib.businessweak.paging

import com.dorromex.lib.businessweak.model.PagingState

interface PagingResultHandler<D : PagingState<T>, T> {
    /**
     * 处理网络请求成功状态，返回false表示不中断接口请求成功后继续后续操作
     * @param isRefresh 是否为刷新请求，false为加载更多请求
     */
    fun handleResult(isRefresh: Boolean, data: D): Boolean

    /**
     * 处理网络请求失败状态，返回false表示不中断接口请求失败后继续后续操作
     * @param isRefresh 是否为刷新请求，false为加载更多请求
     */
    fun handleError(isRefresh: Boolean, code: Int, message: String): Boolean
}
