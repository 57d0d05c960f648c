/*
 * Binds one vehicle style entry to a list row, showing its name and marking whether it is
 * selected.
 */
package com.dorromex.xiaochebai.vehicle.add

import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.vehicle.R
import com.dorromex.xiaochebai.vehicle.entity.VehicleStyleEntity

class VehicleStyleAdapter : BaseAdapter<VehicleStyleEntity>(R.layout.vehicle_recycle_item_vehicle_style) {
    override fun convert(helper: BaseViewHolder, item: VehicleStyleEntity) {
        super.convert(helper, item)
        helper.setText(R.id.tvName, item.styleName)
        // A selected row gets the common_green_12 colour, its check icon shows, and other rows get
        // common_black_34 with the icon hidden.
        helper.setTextColorRes(
            R.id.tvName,
            if (item.isSelected) R.color.common_green_12 else R.color.common_black_34
        )
        helper.setVisible(R.id.ivSelected, item.isSelected)
    }
}
