package com.dorromex.lib.businessweak.model

/**
 * 分页状态
 */
abstract class PagingState<T> {
    /**
     * 下拉刷新的时间
     */
    var top = ""

    /**
     * 底拉刷新的时间
     */
    var bottom = ""

    /**
     * 标识是否还有更多数据
     */
    var hasMore = false

    /**
     * 从哪个位置开始分页
     */
    var slide = 0

    /**
     * 当前页面显示列表数据
     */
    var list = ArrayList<T>()
}
