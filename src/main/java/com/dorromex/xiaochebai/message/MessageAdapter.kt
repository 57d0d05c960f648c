package com.dorromex.xiaochebai.message

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.extension.load
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.message.entity.MessageEntity

/**
 * One message per row: time, icon, title, content, an image grid and the detail button tvFun,
 * whose text comes from the detail resolver (hidden when it resolves nothing).
 */
class MessageAdapter : BaseAdapter<MessageEntity>(R.layout.message_recycle_item_message) {

    private var imageClickListener: ((ArrayList<String>, Int) -> Unit)? = null

    /**
     * Returns (show, string resource). A null resolver or a false first hides tvFun.
     */
    private var detailResolver: ((MessageEntity) -> Pair<Boolean, Int>)? = null

    private var vehicleMode = false

    fun setImageClickListener(listener: (ArrayList<String>, Int) -> Unit) {
        imageClickListener = listener
    }

    fun setDetailResolver(resolver: (MessageEntity) -> Pair<Boolean, Int>) {
        detailResolver = resolver
    }

    /**
     * Vehicle messages carry the vehicle's plate number in reserved; it is shown only in this mode.
     */
    fun setVehicleMode(vehicleMode: Boolean) {
        this.vehicleMode = vehicleMode
        // Every row's plate visibility depends on the mode, so the whole list is rebound.
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: MessageEntity) {
        super.convert(helper, item)

        helper.getView<ImageView>(R.id.ivIcon).load(item.icon)
        helper.setText(R.id.tvTime, item.time)
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvContent, item.content)
        // The text is set even when hidden, so a recycled row never keeps an earlier plate.
        helper.setText(R.id.tvPlateNo, item.reserved)
        helper.setGone(R.id.tvPlateNo, vehicleMode && item.reserved.isNotEmpty())

        val detail = detailResolver?.invoke(item)
        if (detail != null && detail.first) {
            helper.setGone(R.id.tvFun, true)
            helper.setText(R.id.tvFun, detail.second)
        } else {
            helper.setGone(R.id.tvFun, false)
        }
        // Taps reach the item-child click listener for every row, shown or not.
        helper.addOnClickListener(R.id.tvFun)

        val recyclerView = helper.getView<RecyclerView>(R.id.rvImage)
        if (item.images.isEmpty()) {
            // The grid is hidden but keeps its old data until a row with images rebinds it.
            helper.setGone(R.id.rvImage, false)
        } else {
            helper.setGone(R.id.rvImage, true)
            // Set up once per row view; a recycled row keeps its image adapter.
            if (recyclerView.adapter == null) {
                recyclerView.isNestedScrollingEnabled = false
                recyclerView.layoutManager = GridLayoutManager(mContext, 3)
                val adapter = MessageImageAdapter()
                // The listener reads imageList at click time, so after a rebind it reports the
                // current message's images.
                adapter.setOnItemClickListener { _, _, position ->
                    imageClickListener?.invoke(adapter.imageList, position)
                }
                recyclerView.adapter = adapter
            }
            val adapter = recyclerView.adapter as MessageImageAdapter
            // imageList is what the click callback hands out, so it must match the data shown.
            adapter.imageList = item.images
            adapter.setNewData(item.images)
        }
    }
}
