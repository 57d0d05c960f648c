/*
 * Plain holder for one review that Gson fills from JSON. created_ts and service_type map through
 * their serialized names, and the other fields match JSON keys by field name.
 */
package com.dorromex.xiaochebai.shop.entity

import com.google.gson.annotations.SerializedName

class ReviewEntity {

    /**
     * 创建时间戳
     */
    @SerializedName("created_ts")
    var createdTimeStamp: Long = 0

    /**
     * 服务类型
     */
    @SerializedName("service_type")
    var serviceType = 0

    /**
     * 星数
     */
    var star: Int = 0
    /**
     * 头像
     */
    var avatar: String = ""
    /**
     * 名字
     */
    var name: String = ""
    /**
     * 评论内容
     */
    var content: String = ""
    /**
     * 图片列表
     */
    var images: ArrayList<String> = arrayListOf()
}
