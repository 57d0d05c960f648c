/*
 * Binds each service category to a row showing its icon, name and the second field as the
 * description. The default service drawable is passed for both fallback slots.
 */
package com.dorromex.xiaochebai.shop.home

import android.widget.ImageView
import com.dorromex.lib.extension.load
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.entity.ServiceCategoryEntity

class ServiceCategoryAdapter : BaseAdapter<ServiceCategoryEntity>(R.layout.shop_recycle_item_service_category) {
    override fun convert(helper: BaseViewHolder, item: ServiceCategoryEntity) {
        super.convert(helper, item)

        helper.getView<ImageView>(R.id.ivIcon)
            .load(item.icon, R.drawable.common_service_default, R.drawable.common_service_default)

        helper.setText(R.id.tvName, item.name)
        helper.setText(R.id.tvDesc, item.second)
        // Registers the order button for child clicks, which are handled by the adapter's owner
        // rather than by this row.
        helper.addOnClickListener(R.id.tvPlaceAnOrder)
    }
}
