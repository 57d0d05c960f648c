/*
 * Tagged row for a multi-type list: itemType selects the layout, and data holds that section's
 * untyped payload.
 */
package com.dorromex.xiaochebai.shop.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

class ShopHomeItem(override val itemType: Int, val data: Any) : MultiItemEntity {
    /**
     * ShopHomeViewModel emits one item of each type, in ascending order from 1 to 4.
     */
    companion object {
        /**
         * 服务分类
         */
        const val TYPE_SERVICE_CATEGORY = 1
        const val TYPE_MEMBERSHIP = 2
        const val TYPE_SHOP_DETAIL = 3
        const val TYPE_COMMENT = 4
    }
}
