/*
 * Binds each image path string to one page by loading it into the page's ivImage view with the
 * load extension, after the base class's convert has run.
 */
package com.dorromex.xiaochebai.common.imageviewer

import android.widget.ImageView
import com.dorromex.lib.extension.load
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.widget.BaseAdapter

class ImageViewerAdapter : BaseAdapter<String>(R.layout.common_recycle_item_image_viewer) {
    override fun convert(helper: BaseViewHolder, item: String) {
        super.convert(helper, item)
        helper.getView<ImageView>(R.id.ivImage)
            .load(item)
    }
}
