/*
 * Binds each membership service to a row: an icon with the default service drawable, the name, and
 * the count. The count sits on a rounded badge, and the shared colorIndex picks both the text
 * colour and the badge fill. colorIndex is a single value for the whole adapter, so every row uses
 * the same palette entry, and it should be set before rows bind.
 */
package com.dorromex.xiaochebai.shop.home

import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import com.dorromex.lib.extension.load
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.entity.MembershipServiceEntity
import com.dorromex.xiaochebai.shop.format.ShopFormatter
import com.noober.background.drawable.DrawableCreator

class MembershipServiceAdapter : BaseAdapter<MembershipServiceEntity>(R.layout.shop_recycle_item_membership_service) {

    /**
     * Changing this only affects rows bound afterwards, unless the list is redrawn.
     */
    var colorIndex = 0

    /**
     * Builds a new drawable on every call, so each bound badge gets its own background instance
     * with an 11dp corner radius.
     */
    private fun createBackground(color: Int): Drawable {
        return DrawableCreator.Builder()
            .setCornersRadius(ResourcesUtil.getDimension(R.dimen.dp_11))
            .setSolidColor(ShopFormatter.getMemberBgColor(color)).build()
    }

    override fun convert(helper: BaseViewHolder, item: MembershipServiceEntity) {
        super.convert(helper, item)
        helper.getView<ImageView>(R.id.ivIcon)
            .load(item.icon, R.drawable.common_service_default, R.drawable.common_service_default)

        helper.setText(R.id.tvName, item.name)
        // The name and the count are given the same colour, so the text matches the badge palette.
        helper.setTextColor(R.id.tvName, ShopFormatter.getMemberTextColor(colorIndex))

        helper.setText(R.id.tvCount, item.totalCount.toString())
        helper.setTextColor(R.id.tvCount, ShopFormatter.getMemberTextColor(colorIndex))

        // 背景颜色
        helper.getView<TextView>(R.id.tvCount).background = createBackground(colorIndex)
    }
}
