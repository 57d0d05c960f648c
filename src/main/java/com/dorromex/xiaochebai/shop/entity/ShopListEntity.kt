package com.dorromex.xiaochebai.shop.entity

import com.dorromex.lib.businessweak.model.PageResponse
import com.google.gson.annotations.SerializedName

/**
 * 附近的门店
 */
class ShopListEntity(
    //当前门店id
    @SerializedName("current_id")
    var currentId: Int = 0
) : PageResponse<NearbyShopEntity>()
