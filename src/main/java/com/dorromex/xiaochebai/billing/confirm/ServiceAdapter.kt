/*
 * Binds each ServiceEntity in the confirm-order service list to one row. convert runs the base
 * binding, fills in the name, icon, factor names and count, then calls bindPrice to set the price
 * labels. Both methods read item.currentSpecification with !!, so every item bound here must have
 * a specification or binding throws.
 */
package com.dorromex.xiaochebai.billing.confirm

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.dorromex.lib.extension.load
import com.dorromex.lib.util.Money
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.common.widget.BaseAdapter

class ServiceAdapter : BaseAdapter<ServiceEntity>(R.layout.billing_recycle_item_confirm_order_service) {
    private fun bindPrice(helper: BaseViewHolder, item: ServiceEntity) {
        val specification = item.currentSpecification!!
        val originalPrice = specification.originalPrice
        val discountPrice = specification.discountPrice
        // With equal prices only tvActualPrice shows; otherwise the discount price goes there and
        // the original price shows in tvOriginalPrice.
        if (discountPrice == originalPrice) {
            // 没有折扣的情况下 原价只显示
            helper.setText(R.id.tvActualPrice, Money.formatYuanNoSpace(originalPrice))
            helper.setVisible(R.id.tvOriginalPrice, false)
        } else {
            // 有折扣的情况下分别展示折扣价和划线原价
            helper.setText(R.id.tvActualPrice, Money.formatYuanNoSpace(discountPrice))
            helper.setVisible(R.id.tvOriginalPrice, true)
            helper.setText(R.id.tvOriginalPrice, Money.formatYuanNoSpace(originalPrice))
            val tvOriginalPrice = helper.getView<TextView>(R.id.tvOriginalPrice)
            // The strike-through flag is only ever added, never cleared; the equal-price branch
            // hides the view instead.
            tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    override fun convert(helper: BaseViewHolder, item: ServiceEntity) {
        super.convert(helper, item)
        helper.setText(R.id.tvName, item.name)
        helper.getView<ImageView>(R.id.ivIcon).load(item.icon,
            R.drawable.common_service_default, R.drawable.common_service_default)
        // Joins factor names with " · ", so two names give "A · B" and an empty list gives an
        // empty label.
        helper.setText(R.id.tvFactor, item.currentSpecification!!.factorNameList.joinToString(" · "))
        helper.setText(R.id.tvCount, String.format(ResourcesUtil.getString(R.string.billing_service_count), item.count))
        bindPrice(helper, item)
    }
}
