/*
 * Binds each VehicleProfile to a list row with a series icon and a text line built from the plate
 * number and the series.
 */
package com.dorromex.xiaochebai.user

import android.widget.ImageView
import com.dorromex.lib.extension.load
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile

class VehicleAdapter : BaseAdapter<VehicleProfile>(R.layout.user_recycle_item_vehicle) {

    override fun convert(helper: BaseViewHolder, item: VehicleProfile) {
        super.convert(helper, item)
        // The same default drawable is passed for both fallback arguments.
        helper.getView<ImageView>(R.id.ivVehicleSeries)
            .load(
                item.icon, R.drawable.user_vehicle_series_default,
                R.drawable.user_vehicle_series_default
            )
        // An empty series shows the plate number alone. Otherwise the user_vehicle_info format
        // receives the plate number and then the series.
        if (item.series.isEmpty()) {
            helper.setText(R.id.tvVehicleInfo, item.plateNo)
        } else {
            helper.setText(
                R.id.tvVehicleInfo,
                String.format(ResourcesUtil.getString(R.string.user_vehicle_info), item.plateNo, item.series)
            )
        }
    }

}
