/*
 * Binds each home message to a list row, showing its icon, title, content and time, plus an unread
 * badge.
 */
package com.dorromex.xiaochebai.home

import android.widget.ImageView
import com.dorromex.lib.extension.load
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.home.entity.HomeMessageEntity

class HomeMessageAdapter : BaseAdapter<HomeMessageEntity>(R.layout.home_recycle_item_home_message) {
    override fun convert(helper: BaseViewHolder, item: HomeMessageEntity) {
        super.convert(helper, item)
        helper.getView<ImageView>(R.id.ivIcon).load(item.icon)
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvContent, item.content)
        helper.setText(R.id.tvTime, item.time)
        helper.setText(R.id.tvUnRead, item.unRead.toString())
        // A count of 0 still sets the text to "0", but the badge stays hidden, so it shows only
        // for positive counts.
        helper.setVisible(R.id.tvUnRead, item.unRead > 0)
    }
}
