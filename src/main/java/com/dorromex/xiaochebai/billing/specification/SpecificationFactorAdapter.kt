/*
 * Binds factors in two layouts: a compact name pill for ITEM_TYPE_DEFAULT and a card with brand,
 * origin and description for the custom type. The factor's status decides the text colours and
 * background. DISABLED and AVAILABLE share a gray fill and differ only in text colour, while
 * SELECTED gets a green fill with a green stroke. A full bind sets the text, style and click
 * targets, and a bind with payload 1 reapplies only the style. That lets a status change redraw
 * without rebinding the text.
 */
package com.dorromex.xiaochebai.billing.specification

import android.graphics.drawable.Drawable
import androidx.annotation.DimenRes
import com.dorromex.lib.util.BackgroundUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.FactorEntity
import com.dorromex.xiaochebai.common.widget.BaseMultiItemAdapter
import com.noober.background.drawable.DrawableCreator

class SpecificationFactorAdapter : BaseMultiItemAdapter<FactorEntity>() {
    init {
        addItemType(FactorEntity.ITEM_TYPE_DEFAULT, R.layout.billing_recycle_item_factor_default)
        addItemType(FactorEntity.ITEM_TYPE_CUSTOM, R.layout.billing_recycle_item_factor_custom)
    }

    /**
     * The corners argument is a dimension resource id, not a pixel value.
     */
    private fun createGrayDrawable(@DimenRes corners: Int): Drawable {
        return BackgroundUtil.createRoundedDrawable(R.color.common_gray_F1, corners)
    }

    /**
     * Same rounded shape as the gray one, plus a 0.5dp stroke that outlines the selected item.
     */
    private fun createGreenDrawable(@DimenRes corners: Int): Drawable {
        return DrawableCreator.Builder()
            .setSolidColor(ResourcesUtil.getColor(R.color.common_green_ED))
            .setCornersRadius(ResourcesUtil.getDimension(corners))
            .setStrokeWidth(ResourcesUtil.getDimension(R.dimen.dp_0_5))
            .setStrokeColor(ResourcesUtil.getColor(R.color.common_green_12)).build()
    }

    private fun setStatusStyle(helper: BaseViewHolder, item: FactorEntity) {
        // Default items style only the name view, with 20dp corners. Custom items also recolour
        // brand, origin and description, and put an 8dp-cornered background on the whole card.
        if (item.itemType == FactorEntity.ITEM_TYPE_DEFAULT) {
            when (item.status) {
                FactorEntity.Status.DISABLED -> {
                    helper.setTextColorRes(R.id.tvName, R.color.common_gray_C8)
                    helper.setBackground(R.id.tvName, createGrayDrawable(R.dimen.dp_20))
                }
                FactorEntity.Status.AVAILABLE -> {
                    helper.setTextColorRes(R.id.tvName, R.color.common_black_1F)
                    helper.setBackground(R.id.tvName, createGrayDrawable(R.dimen.dp_20))
                }
                FactorEntity.Status.SELECTED -> {
                    helper.setTextColorRes(R.id.tvName, R.color.common_green_12)
                    helper.setBackground(R.id.tvName, createGreenDrawable(R.dimen.dp_20))
                }
                else -> {}
            }
        } else {
            when (item.status) {
                FactorEntity.Status.DISABLED -> {
                    helper.setTextColorRes(R.id.tvName, R.color.common_gray_C8)
                    helper.setTextColorRes(R.id.tvBrandAndOrigin, R.color.common_gray_C8)
                    helper.setTextColorRes(R.id.tvDesc, R.color.common_gray_C8)
                    helper.setBackground(R.id.clItem, createGrayDrawable(R.dimen.dp_8))
                }
                FactorEntity.Status.AVAILABLE -> {
                    helper.setTextColorRes(R.id.tvName, R.color.common_black_1F)
                    helper.setTextColorRes(R.id.tvBrandAndOrigin, R.color.common_gray_90)
                    helper.setTextColorRes(R.id.tvDesc, R.color.common_gray_90)
                    helper.setBackground(R.id.clItem, createGrayDrawable(R.dimen.dp_8))
                }
                FactorEntity.Status.SELECTED -> {
                    helper.setTextColorRes(R.id.tvName, R.color.common_green_12)
                    helper.setTextColorRes(R.id.tvBrandAndOrigin, R.color.common_gray_90)
                    helper.setTextColorRes(R.id.tvDesc, R.color.common_gray_90)
                    helper.setBackground(R.id.clItem, createGreenDrawable(R.dimen.dp_8))
                }
                else -> {}
            }
        }
    }

    /**
     * The status style is applied on every full bind, because recycled holders keep the previous
     * item's colours.
     */
    override fun convert(helper: BaseViewHolder, item: FactorEntity) {
        super.convert(helper, item)
        helper.setText(R.id.tvName, item.name)
        setStatusStyle(helper, item)

        if (item.itemType == FactorEntity.ITEM_TYPE_DEFAULT) {
            // The registered view becomes the click target. For a default item it is the name; for
            // a custom item it is the whole card, so the owner receives these as child clicks.
            helper.addOnClickListeners(R.id.tvName)
        } else {
            // The format string takes brand first and origin second.
            helper.setText(
                R.id.tvBrandAndOrigin,
                String.format(
                    ResourcesUtil.getString(R.string.billing_custom_material_brand_and_origin),
                    item.info.brand,
                    item.info.origin
                )
            )
            helper.setText(R.id.tvDesc, item.info.desc)
            helper.addOnClickListeners(R.id.clItem)
        }
    }

    override fun convertPayloads(helper: BaseViewHolder, item: FactorEntity, payloads: List<Any>) {
        super.convertPayloads(helper, item, payloads)
        // Only the first payload is read; the value 1 marks a status change that needs just a
        // restyle.
        if (payloads.first() as Int == 1) {
            setStatusStyle(helper, item)
        }
    }
}
