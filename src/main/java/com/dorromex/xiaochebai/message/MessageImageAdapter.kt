/*
 * Binds each image URL string to the item's ImageView with rounded corners, after the base
 * adapter's own binding.
 */
package com.dorromex.xiaochebai.message

import android.widget.ImageView
import com.dorromex.lib.extension.loadCorner
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter

class MessageImageAdapter : BaseAdapter<String>(R.layout.message_recycle_item_message_image) {
    lateinit var imageList: ArrayList<String>

    override fun convert(helper: BaseViewHolder, item: String) {
        super.convert(helper, item)

        val imageView = helper.getView<ImageView>(R.id.ivImage)
        // The dp_4 radius is converted to pixels on every bind.
        val radius = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_4)
        imageView.loadCorner(item, radius)
    }
}
