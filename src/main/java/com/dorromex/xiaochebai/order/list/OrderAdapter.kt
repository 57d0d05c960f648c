package com.dorromex.xiaochebai.order.list

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.util.Money
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.order.R
import com.dorromex.xiaochebai.order.entity.OrderItemEntity

/**
 * One order per row: shop name, its services (OrderServiceAdapter), the amount, and the pay and
 * comment buttons; pay shows only while the order still needs paying, comment until it is given.
 */
class OrderAdapter : BaseAdapter<OrderItemEntity>(R.layout.order_recycle_item_order) {
    override fun convert(helper: BaseViewHolder, item: OrderItemEntity) {
        super.convert(helper, item)
        helper.setText(R.id.tvShopName, item.shopName)
        helper.setText(R.id.tvPrice, Money.formatYuan(item.price))
        // The pay price is formatted without a space and inserted into order_pay_price.
        helper.setText(R.id.tvPay, String.format(ResourcesUtil.getString(R.string.order_pay_price), Money.formatYuanNoSpace(item.payPrice)))
        helper.setGone(R.id.tvPay, item.isRequirePay)
        helper.setGone(R.id.tvComment, !item.comment)
        // Shop-name taps also go to the item-child click listener.
        helper.addOnClickListener(R.id.tvPay, R.id.tvComment, R.id.tvShopName)

        // Each bind sets a new layout manager and adapter, so nothing from an earlier order
        // carries over in a recycled row.
        helper.getView<RecyclerView>(R.id.rvService).run {
            layoutManager = LinearLayoutManager(context)
            adapter = OrderServiceAdapter().apply { setNewData(item.services) }
        }
    }
}
