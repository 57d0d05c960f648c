/*
 * Binds each order service entry to a row that shows its icon, loaded from item.icon, and its
 * serviceName.
 */
package com.dorromex.xiaochebai.order.list

import android.widget.ImageView
import com.dorromex.lib.extension.load
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.order.R
import com.dorromex.xiaochebai.order.entity.OrderServiceEntity

class OrderServiceAdapter : BaseAdapter<OrderServiceEntity>(R.layout.order_recycle_item_order_service) {
    override fun convert(helper: BaseViewHolder, item: OrderServiceEntity) {
        super.convert(helper, item)
        // common_service_default is passed as both drawable arguments of load, so the same default
        // picture backs the icon.
        helper.getView<ImageView>(R.id.ivIcon).load(item.icon, R.drawable.common_service_default, R.drawable.common_service_default)
        helper.setText(R.id.tvName, item.serviceName)
    }
}
