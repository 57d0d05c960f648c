/*
 * Binds each selected service to a list row: its name, its icon, the factor names of its current
 * specification joined with " · ", its prices and its count. A full bind in convert draws
 * everything and registers the minus and plus buttons. A payload of 1 redraws only the count, so a
 * quantity change does not reload the icon or prices. The price and factor text both read
 * currentSpecification with !!, so every item must have a specification set before it is bound.
 */
package com.dorromex.xiaochebai.billing.choose

import android.graphics.Paint
import android.widget.ImageView
import android.widget.TextView
import com.dorromex.lib.extension.load
import com.dorromex.lib.util.Money
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.common.widget.BaseAdapter

class SelectedServiceAdapter : BaseAdapter<ServiceEntity>(R.layout.billing_recycle_item_selected_service) {
  override fun convert(helper: BaseViewHolder, item: ServiceEntity) {
    super.convert(helper, item)

    with(helper) {
      setText(R.id.tvName, item.name)
      getView<ImageView>(R.id.ivIcon).load(item.icon, R.drawable.common_service_default, R.drawable.common_service_default)
      setText(R.id.tvFactor, item.currentSpecification!!.factorNameList.joinToString(" · "))

      updatePrices(this, item)
      updateCount(this, item)

      // Registers the minus and plus buttons so their clicks reach the adapter's child click
      // listener instead of being handled here.
      addOnClickListeners(R.id.ibMinusService, R.id.ibPlusService)
    }
  }

  override fun convertPayloads(helper: BaseViewHolder, item: ServiceEntity, payloads: List<Any>) {
    super.convertPayloads(helper, item, payloads)
    val payload = payloads.first() as Int
    // Payload 1 only refreshes the count
    if (payload == 1) {
      updateCount(helper, item)
    }
  }

  private fun updatePrices(helper: BaseViewHolder, item: ServiceEntity) {
    val originalPrice = item.currentSpecification!!.originalPrice
    val discountPrice = item.currentSpecification!!.discountPrice
    // Equal prices mean no discount, so one green price is shown and the original is hidden.
    // Otherwise the discounted price is red and the original is shown struck through, for example
    // 80 next to 100.
    if (discountPrice == originalPrice) {
      helper.setText(R.id.tvActualPrice, Money.formatYuan(originalPrice))
      helper.setTextColorRes(R.id.tvActualPrice, R.color.common_green_12)
      helper.setVisible(R.id.tvOriginalPrice, false)
    }
    else {
      helper.setText(R.id.tvActualPrice, Money.formatYuan(discountPrice))
      helper.setTextColorRes(R.id.tvActualPrice, R.color.common_red_EE)
      helper.setVisible(R.id.tvOriginalPrice, true)
      helper.setText(R.id.tvOriginalPrice, Money.formatYuan(originalPrice))
      helper.getView<TextView>(R.id.tvOriginalPrice).run {
        this.paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
      }
    }
  }

  private fun updateCount(helper: BaseViewHolder, item: ServiceEntity) {
    helper.setText(R.id.tvCount, item.count.toString())
  }
}
