/*
 * Binds one membership package card. The grade id picks the background, icon and text colours
 * through ShopFormatter. The discount, price, validity and saving texts follow, then a nested list
 * of the package's services coloured by the same grade. The nested list is created once per row
 * view and only gets new data on rebind.
 */
package com.dorromex.xiaochebai.shop.home

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.util.Money
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.entity.ServicePackageEntity
import com.dorromex.xiaochebai.shop.format.ShopFormatter

/**
 * 会员套餐卡片：等级决定卡片背景、图标和文字颜色，套餐内的服务按同一等级着色。
 */
class ServicePackageAdapter : BaseAdapter<ServicePackageEntity>(R.layout.shop_recycle_item_service_package) {
    override fun convert(helper: BaseViewHolder, item: ServicePackageEntity) {
        super.convert(helper, item)
        // The grade id drives every colour and image lookup below, including the nested services.
        val grade = item.membership.gradeId

        helper.itemView.setBackgroundResource(ShopFormatter.getMemberBadgeRes(grade))
        ShopFormatter.setMemberIcon(helper.getView<ImageView>(R.id.ivMemberIcon), grade)
        helper.setText(R.id.tvGradeName, item.membership.gradeName)
        helper.setTextColor(R.id.tvGradeName, ShopFormatter.getMemberTextColor(grade))

        // Only a real discount (1 to 99, in tenths) is shown; 0 or 100 means no discount.
        val discount = item.membership.discount
        // Visibility and text use the same check, so the badge is filled only when it is shown.
        helper.setGone(R.id.tvDiscount, ShopFormatter.isValidDiscount(discount))
        if (ShopFormatter.isValidDiscount(discount)) {
            helper.setText(R.id.tvDiscount, ShopFormatter.formatDiscount(discount))
            helper.setTextColor(R.id.tvDiscount, ShopFormatter.getMemberTextColor(grade))
        }

        helper.setText(R.id.tvPrice, Money.formatYuanNoSpace(item.price))
        helper.setText(R.id.tvValidity, mContext.getString(R.string.shop_package_validity, item.validity))
        // Saving is shown only when it is above zero, but its text is set either way.
        helper.setGone(R.id.tvSavingPrice, item.savingPrice > 0)
        helper.setText(R.id.tvSavingPrice, mContext.getString(R.string.shop_package_saving, Money.formatYuanNoSpace(item.savingPrice)))

        val rvService = helper.getView<RecyclerView>(R.id.rvService)
        // A null layout manager marks a row view that has not been set up. A recycled one keeps
        // its MembershipServiceAdapter, and the cast below relies on that.
        if (rvService.layoutManager == null) {
            rvService.isNestedScrollingEnabled = false
            rvService.layoutManager = LinearLayoutManager(mContext)
            rvService.adapter = MembershipServiceAdapter()
        }
        (rvService.adapter as MembershipServiceAdapter).apply {
            // The colour index must be set before the rows are bound.
            colorIndex = grade
            // setNewData binds the rows with the colour index set just before it.
            setNewData(item.services)
        }
    }
}
