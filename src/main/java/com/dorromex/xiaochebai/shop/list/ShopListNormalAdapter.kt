/*
 * Binds a NearbyShopEntity to a shop row: the current-shop highlight, a rounded logo with a
 * fallback drawable, badges, distance, name, address, score and a row of service tags. The three
 * private builders create the tag, spacer and divider views that convert adds to llService at bind
 * time. Rows are recycled, so each branch in convert resets the state that the other branch sets.
 */
package com.dorromex.xiaochebai.shop.list

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.dorromex.lib.extension.loadCorner
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.entity.NearbyShopEntity
import com.dorromex.xiaochebai.shop.format.ShopFormatter

class ShopListNormalAdapter :
    BaseAdapter<NearbyShopEntity>(R.layout.shop_recycle_item_shop) {

    private fun createDivider(holder: BaseViewHolder): View {
        val divider = View(holder.itemView.context)
        divider.setBackgroundColor(ResourcesUtil.getColor(R.color.common_gray_90_25))
        val width = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_0_5)
        val height = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_10)
        divider.layoutParams = LinearLayout.LayoutParams(width, height)
        return divider
    }

    private fun createSpacer(holder: BaseViewHolder): Space {
        val spacer = Space(holder.itemView.context)
        spacer.minimumWidth = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_12)
        // The height is 10 raw pixels, not a dimension resource like the width.
        spacer.minimumHeight = 10
        return spacer
    }

    private fun createServiceTag(holder: BaseViewHolder, name: String): TextView {
        val tv = CustomTextView(holder.itemView.context)
        // getDimension already returns pixels, so the unit is PX; the plain setTextSize overload
        // would read the value as sp and scale it again.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourcesUtil.getDimension(R.dimen.font_11))
        tv.setTextColor(ResourcesUtil.getColor(R.color.common_gray_90))
        tv.text = name
        return tv
    }

    override fun convert(helper: BaseViewHolder, item: NearbyShopEntity) {
        super.convert(helper, item)

        if (item.isCurrentShop) {
            helper.setVisible(R.id.ivCurrentShop, true)
            helper.itemView.setBackgroundResource(R.color.common_green_12_8)

        } else {
            helper.setVisible(R.id.ivCurrentShop, false)
            // Clearing the background keeps a recycled row from showing the previous current
            // shop's green highlight.
            helper.itemView.background = null
        }

        helper.getView<ImageView>(R.id.ivShop).loadCorner(
            item.logo,
            ResourcesUtil.getDimensionPixelSize(R.dimen.dp_8),
            R.drawable.shop_logo_default,
            R.drawable.shop_logo_default
        )
        helper.setGone(R.id.ivShopOrdered, item.isOrdered)
        helper.setGone(R.id.ivShopCollected, item.isCollected)
        // A distance of 0 takes the branch that sets no text; any other value is formatted by
        // ShopFormatter before display.
        if (item.distance == 0) {
            helper.setGone(R.id.tvDistance, false)
        } else {
            helper.setGone(R.id.tvDistance, true)
            helper.setText(
                R.id.tvDistance,
                ShopFormatter.formatDistance(item.distance)
            )
        }

        helper.setText(R.id.tvShopName, item.shopName)
        helper.setText(R.id.tvShopAddress, item.address)

        // A score of exactly 0f shows the empty-score string; otherwise the Float fills the
        // shop_score_format pattern.
        if (item.score == 0f) {
            helper.setText(R.id.tvScore, R.string.shop_score_empty)
        } else {
            helper.setText(
                R.id.tvScore,
                String.format(ResourcesUtil.getString(R.string.shop_score_format), item.score)
            )
        }
        helper.setGone(R.id.tvNearest, item.isNearest)
        helper.setGone(R.id.ivCabinet, item.isCabinet)
        helper.setGone(R.id.ivDesignatedDriving, item.isDesignatedDriving)

        val serviceContainer = helper.getView<LinearLayout>(R.id.llService)
        // Recycled rows still hold the previous item's tags, so the container is emptied before it
        // is rebuilt.
        serviceContainer.removeAllViews()
        // For n categories this adds n tags and n−1 separator groups of spacer, divider and
        // spacer; three categories give 3 + 2×3 = 9 child views.
        item.serviceCategoryList.forEachIndexed { index, category ->
            serviceContainer.addView(createServiceTag(helper, category.name))
            // Separate this tag from the next one, if any
            if (item.serviceCategoryList.getOrNull(index + 1) != null) {
                serviceContainer.addView(createSpacer(helper))
                serviceContainer.addView(createDivider(helper))
                serviceContainer.addView(createSpacer(helper))
            }
        }
    }
}
