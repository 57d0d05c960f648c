/*
 * Binds a mixed list of category header rows and service rows, and picks the layout by the item
 * type registered in init. Header rows show only the group name. Service rows show the name, icon,
 * description, prices and count controls, and they register the minus, plus and
 * choose-specification buttons as child clicks. A payload of 1 redraws only the count controls.
 * For a service with count 0, needsSpecificationChoice decides whether it offers a plus button or
 * a choose-specification button, by comparing the service's specifications with its auto-matched
 * factor groups.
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
import com.dorromex.xiaochebai.common.widget.BaseMultiItemAdapter

class ServiceAdapter : BaseMultiItemAdapter<ServiceEntity>() {
  init {
    addItemType(ServiceEntity.ITEM_TYPE_CATEGORY, R.layout.billing_recycle_item_service_group_2)
    addItemType(ServiceEntity.ITEM_TYPE_SERVICE, R.layout.billing_recycle_item_service)
  }

  override fun convert(helper: BaseViewHolder, item: ServiceEntity) {
    super.convert(helper, item)

    with(helper) {
      if (helper.itemViewType == ServiceEntity.ITEM_TYPE_CATEGORY) {
        setText(R.id.tvName, item.groupName)
      }
      else {
        setText(R.id.tvName, item.name)
        getView<ImageView>(R.id.ivIcon).load(item.icon, R.drawable.common_service_default, R.drawable.common_service_default)
        setText(R.id.tvDesc, item.desc)

        updatePrices(this, item)
        updateCountControls(this, item)

        addOnClickListeners(R.id.ibMinusService, R.id.ibPlusService)
        addOnClickListener(R.id.tvChooseSpecification)
      }
    }
  }

  override fun convertPayloads(helper: BaseViewHolder, item: ServiceEntity, payloads: List<Any>) {
    super.convertPayloads(helper, item, payloads)
    val payload = payloads.first() as Int
    // Payload 1 only refreshes the count controls
    if (payload == 1) {
      updateCountControls(helper, item)
    }
  }

  /**
   * Returns false only when the service has exactly one specification and its factor ids match the
   * first factor id of every autoMatch group. For example, factorIdList [3, 7] against auto ids
   * [7, 3] needs no choice, while [3] against [3, 7] differs in size and does. Any other number of
   * specifications always needs a choice.
   */
  private fun needsSpecificationChoice(item: ServiceEntity): Boolean {
    return if (item.specificationList.size == 1) {
      val firstFactorIdList = item.specificationList.first().factorIdList
      val autoMatchFactorIds = item.factorGroupList
          .filter { it.autoMatch }
          .map { it.list.first().id }
      firstFactorIdList.size != autoMatchFactorIds.size || !firstFactorIdList.containsAll(autoMatchFactorIds)
    }
    else {
      true
    }
  }

  private fun updatePrices(helper: BaseViewHolder, item: ServiceEntity) {
    val discountPrice = item.discountPrice
    val originalPrice = item.originalPrice
    if (discountPrice == originalPrice) {
      helper.setText(R.id.tvActualPrice, Money.formatYuan(item.originalPrice))
      helper.setTextColorRes(R.id.tvActualPrice, R.color.common_green_12)
      helper.setVisible(R.id.tvOriginalPrice, false)
    }
    else {
      helper.setText(R.id.tvActualPrice, Money.formatYuan(item.discountPrice))
      helper.setTextColorRes(R.id.tvActualPrice, R.color.common_red_EE)
      helper.setVisible(R.id.tvOriginalPrice, true)
      helper.setText(R.id.tvOriginalPrice, Money.formatYuan(item.originalPrice))
      helper.getView<TextView>(R.id.tvOriginalPrice).run {
        this.paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
      }
    }
    // Ties the visibility of tvServicePriceStart to whether the service has more than one
    // specification.
    helper.setGone(R.id.tvServicePriceStart, item.specificationList.size > 1)
  }

  private fun updateCountControls(helper: BaseViewHolder, item: ServiceEntity) {
    // With nothing selected, the minus button and the count are hidden. The plus button is
    // replaced by the choose-specification button when a specification must be picked first.
    if (item.count == 0) {
      helper.setVisible(R.id.ibMinusService, false)
      helper.setVisible(R.id.tvCount, false)
      if (needsSpecificationChoice(item)) {
        helper.setVisible(R.id.ibPlusService, false)
        helper.setVisible(R.id.tvChooseSpecification, true)
      }
      else {
        helper.setVisible(R.id.ibPlusService, true)
        helper.setVisible(R.id.tvChooseSpecification, false)
      }
    }
    else {
      helper.setVisible(R.id.ibMinusService, true)
      helper.setVisible(R.id.tvCount, true)
      helper.setText(R.id.tvCount, item.count.toString())
      helper.setVisible(R.id.ibPlusService, true)
      helper.setVisible(R.id.tvChooseSpecification, false)
    }
  }
}
