/*
 * Gson-mapped shop entry for a nearby list. Short JSON keys such as lat, lon and addr are renamed
 * to readable fields. Every field has a default, so a key missing from the response leaves zero,
 * an empty value or false.
 */
package com.dorromex.xiaochebai.shop.entity

import com.google.gson.annotations.SerializedName

/**
 * 门店详情
 */
class NearbyShopEntity {
    @SerializedName("lat")
    var latitude: Float = 0f

    @SerializedName("lon")
    var longitude: Float = 0f

    var sid: Int = 0
    var logo: String = ""

    @SerializedName("shop_name")
    var shopName: String = ""

    @SerializedName("addr")
    var address: String = ""

    var score: Float = 0f

    @SerializedName("designated_driving_state")
    var isDesignatedDriving: Boolean = false

    /**
     * The JSON key is categorys exactly as written, and Gson matches it literally.
     */
    @SerializedName("categorys")
    var serviceCategoryList = arrayListOf<ServiceCategoryEntity>()


    /**
     * The cabinet flag is read from trusteeship_state.
     */
    @SerializedName("trusteeship_state")
    var isCabinet = false

    //  是否被收藏
    @SerializedName("is_collection")
    var isCollected = false

    @SerializedName("is_current")
    var isCurrentShop = false

    var distance: Int = 0

    @SerializedName("is_nearest")
    var isNearest = false

    @SerializedName("is_ordered")
    var isOrdered = false
}
