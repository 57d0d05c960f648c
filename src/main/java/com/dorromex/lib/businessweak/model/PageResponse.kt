package com.dorromex.lib.businessweak.model

import com.google.gson.annotations.SerializedName

/**
 * 分页请求的响应数据
 *
 * @param T 分页数据列表中的实体类型
 */
abstract class PageResponse<T> {

    /**
     * 请求时间
     */
    @SerializedName("request_time")
    var requestTime: Long = 0

    /**
     * 总条数
     */
    var total: Int = 0

    /**
     * 下一页的索引
     */
    @SerializedName("next_page")
    var nextPage = 0

    /** 分页的列表数据 */
    var list: ArrayList<T> = ArrayList()
}
