/*
 * Binds each image URL string in the list to the row's ivImage view, after the base adapter's own
 * binding, loading it with corners rounded by the dp_4 dimension converted to pixels.
 */
package com.dorromex.xiaochebai.shop.home

import android.widget.ImageView
import com.dorromex.lib.extension.loadCorner
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.shop.R

class ShopImageAdapter : BaseAdapter<String>(R.layout.shop_recycle_item_shop_image) {
    override fun convert(helper: BaseViewHolder, item: String) {
        super.convert(helper, item)

        helper.getView<ImageView>(R.id.ivImage).loadCorner(
            item,
            ResourcesUtil.getDimensionPixelSize(R.dimen.dp_4)
        )
    }
}
