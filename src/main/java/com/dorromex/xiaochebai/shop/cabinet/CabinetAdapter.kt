/*
 * Binds each cabinet to a row that shows its park address and address joined by a space, plus a
 * full label.
 */
package com.dorromex.xiaochebai.shop.cabinet

import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.entity.CabinetEntity

class CabinetAdapter : BaseAdapter<CabinetEntity>(R.layout.shop_recycle_item_cabinet) {
    override fun convert(helper: BaseViewHolder, item: CabinetEntity) {
        super.convert(helper, item)
        helper.setText(R.id.tvName, item.parkAddress + " " + item.address)
        // The full label is shown only when used equals total, for example 4 of 4.
        helper.setGone(R.id.tvCabinetFull, item.used == item.total)
    }
}
