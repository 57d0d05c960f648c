/*
 * Binds each image address string in the qualification grid to the cell's ImageView.
 */
package com.dorromex.xiaochebai.shop.qualification

import android.widget.ImageView
import com.dorromex.lib.extension.loadCorner
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.shop.R

class BusinessQualificationAdapter : BaseAdapter<String>(R.layout.shop_recycle_item_business_qualification) {

    override fun convert(helper: BaseViewHolder, item: String) {
        super.convert(helper, item)

        val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
        // Corners are rounded by dp_6, using a pixel size read from resources.
        ivIcon.loadCorner(item, ResourcesUtil.getDimensionPixelSize(R.dimen.dp_6))
    }
}
