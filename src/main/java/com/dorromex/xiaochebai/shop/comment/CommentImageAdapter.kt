/*
 * Binds each image URL string of a review to an ImageView and loads it with corners rounded by the
 * dp_4 dimension; CommentAdapter uses this as the adapter of its nested image grid.
 */
package com.dorromex.xiaochebai.shop.comment

import android.widget.ImageView
import com.dorromex.lib.extension.loadCorner
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.shop.R

class CommentImageAdapter : BaseAdapter<String>(R.layout.shop_recycle_item_comment_image) {
    override fun convert(helper: BaseViewHolder, item: String) {
        super.convert(helper, item)

        helper.getView<ImageView>(R.id.ivImage).loadCorner(item, ResourcesUtil.getDimensionPixelSize(R.dimen.dp_4))
    }
}
