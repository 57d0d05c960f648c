/*
 * Draws a column of service groups in which the selected group and its two neighbours get their
 * own backgrounds and text colours. selectGroup rewrites the locationStatus of every item and then
 * redraws the whole list. convert reads that status to colour the name and pick the background.
 * Fake items get empty text and no background, but updateBackground still runs for them
 * afterwards.
 */
package com.dorromex.xiaochebai.billing.choose

import android.widget.TextView
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.ServiceGroupEntity
import com.dorromex.xiaochebai.common.widget.BaseAdapter

class ServiceGroupAdapter : BaseAdapter<ServiceGroupEntity>(R.layout.billing_recycle_item_service_group) {
  override fun convert(helper: BaseViewHolder, item: ServiceGroupEntity) {
    super.convert(helper, item)
    with(helper) {
      if (item.isFakeItem) {
        setText(R.id.tvName, "")
        setBackground(R.id.tvName, null)
      }
      else {
        setText(R.id.tvName, item.name)
        if (item.locationStatus == ServiceGroupEntity.LocationStatus.MIDDLE) {
          setTextColorRes(R.id.tvName, R.color.common_black_34)
        }
        else {
          setTextColorRes(R.id.tvName, R.color.common_gray_90)
        }
      }
      updateBackground(this, item)
    }
  }

  private fun updateBackground(helper: BaseViewHolder, item: ServiceGroupEntity) {
    val textView = helper.getView<TextView>(R.id.tvName)
    when (item.locationStatus) {
      ServiceGroupEntity.LocationStatus.MIDDLE ->
        textView.setBackgroundResource(R.color.common_white)
      ServiceGroupEntity.LocationStatus.UP ->
        if (helper.adapterPosition == headerLayoutCount) {
          textView.setBackgroundResource(R.drawable.billing_service_up_and_top)
        }
        else {
          textView.setBackgroundResource(R.drawable.billing_service_up)
        }
      ServiceGroupEntity.LocationStatus.DOWN ->
        textView.setBackgroundResource(R.drawable.billing_service_other_top)
      ServiceGroupEntity.LocationStatus.OTHER ->
        if (helper.adapterPosition == headerLayoutCount) {
          textView.setBackgroundResource(R.drawable.billing_service_other_top)
        }
        else {
          textView.background = null
        }
      else -> {}
    }
  }

  fun selectGroup(index: Int) {
    // Fake items cannot be selected, so the call returns without changing any state.
    if (data[index].isFakeItem) {
      return
    }

    data.forEach {
      if (it.locationStatus != ServiceGroupEntity.LocationStatus.OTHER) {
        it.locationStatus = ServiceGroupEntity.LocationStatus.OTHER
      }
    }
    data[index].locationStatus = ServiceGroupEntity.LocationStatus.MIDDLE
    // getOrNull skips neighbours that do not exist. Selecting index 0 therefore marks only index 1
    // as DOWN, and selecting the last item marks only the one before it as UP.
    data.getOrNull(index - 1)?.locationStatus = ServiceGroupEntity.LocationStatus.UP
    data.getOrNull(index + 1)?.locationStatus = ServiceGroupEntity.LocationStatus.DOWN
    notifyDataSetChanged()
  }
}
