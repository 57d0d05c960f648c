/*
 * Binds photo-grid cells: an empty item shows the add-photo tile with delete hidden; any other
 * item is parsed as a Uri and drawn with rounded corners, with delete shown.
 */
package com.dorromex.xiaochebai.billing.parking

import android.net.Uri
import android.widget.ImageView
import com.dorromex.lib.extension.load
import com.dorromex.lib.extension.loadCorner
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.common.widget.BaseAdapter

class ParkingPhotoAdapter : BaseAdapter<String>(R.layout.billing_recycle_item_parking_photo) {
    override fun convert(helper: BaseViewHolder, item: String) {
        super.convert(helper, item)

        if (item.isEmpty()) {
            helper.getView<ImageView>(R.id.ivIcon).load(R.drawable.billing_parking_photo_add)
            helper.setVisible(R.id.ibDelete, false)
        } else {
            helper.getView<ImageView>(R.id.ivIcon)
                .loadCorner(Uri.parse(item), ResourcesUtil.getDimensionPixelSize(R.dimen.dp_4))
            helper.setVisible(R.id.ibDelete, true)
        }
        // Both views get child-click listeners on every cell, so the host tells an add tap from a
        // delete tap by view id.
        helper.addOnClickListener(R.id.ivIcon, R.id.ibDelete)
    }
}
