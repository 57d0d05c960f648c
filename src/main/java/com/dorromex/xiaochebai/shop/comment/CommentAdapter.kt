/*
 * Binds shop reviews to rows: avatar, name, a service type icon, the creation date, a star rating
 * with its text, the content and an optional grid of images. The image grid is a nested
 * RecyclerView that is built once per row view and refilled on each bind. Clicks on an image go to
 * the listener given through setOnImageClickListener, which must be set before any image is
 * tapped.
 */
package com.dorromex.xiaochebai.shop.comment

import android.graphics.drawable.ShapeDrawable
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.extension.load
import com.dorromex.lib.util.DateUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.common.widget.ScoreStarView
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.entity.ReviewEntity
import com.dorromex.xiaochebai.shop.format.ShopFormatter
import com.google.android.flexbox.FlexboxItemDecoration
import com.google.android.flexbox.FlexboxLayoutManager

class CommentAdapter : BaseAdapter<ReviewEntity>(R.layout.shop_recycle_item_comment) {

    override fun convert(helper: BaseViewHolder, item: ReviewEntity) {
        super.convert(helper, item)

        // The default avatar serves both as the placeholder and as the error image.
        helper.getView<ImageView>(R.id.ivUserAvatar)
            .load(item.avatar, R.drawable.common_user_avatar_default, R.drawable.common_user_avatar_default)
        helper.setText(R.id.tvUserName, item.name)

        // Service types 1 to 3 pick an icon. Other values clear it, so a recycled row shows no
        // icon of the previous item.
        when(item.serviceType) {
            1 -> {
                helper.setImageResource(R.id.ivShopServiceType, R.drawable.shop_list_cabinet)
            }
            2 -> {
                helper.setImageResource(R.id.ivShopServiceType, R.drawable.shop_list_appointment)
            }
            3 -> {
                helper.setImageResource(R.id.ivShopServiceType, R.drawable.shop_list_designated_driving)
            }
            else -> {
                helper.setImageResource(R.id.ivShopServiceType, 0)
            }
        }

        // The timestamp is multiplied by 1000 before formatting, taking seconds to milliseconds,
        // so 86400 becomes 86400000.
        helper.setText(R.id.tvTime, DateUtil.formatTime(item.createdTimeStamp * 1000, "yyyy-MM-dd"))

        helper.getView<ScoreStarView>(R.id.scoreStarView).setLightUpStarCount(item.star)
        // The same star count drives the lit stars and the text that ShopFormatter gives for it.
        helper.setText(R.id.tvStarDesc, ShopFormatter.getStarDescription(item.star))
        helper.setText(R.id.tvContent, item.content)

        if (item.images.isEmpty()) {
            // With no images the grid is hidden, so a recycled row does not keep the previous
            // review's pictures.
            helper.setGone(R.id.rvImage, false)
        } else {
            helper.setGone(R.id.rvImage, true)
            val recyclerView = helper.getView<RecyclerView>(R.id.rvImage)
            // Rows are recycled, so a layout manager that is already set means this view already
            // has its adapter, decoration and listener. Running this again would add another
            // decoration on each bind.
            if (recyclerView.layoutManager == null) {
                recyclerView.isNestedScrollingEnabled = false
                recyclerView.layoutManager = FlexboxLayoutManager(mContext)

                val adapter = CommentImageAdapter()
                // The listener reads adapter.data at click time, so it reports the images of
                // whichever review is bound now, together with the tapped position.
                adapter.setOnItemClickListener { _, _, position ->
                    mOnImageClickListener(adapter.data as ArrayList<String>, position)
                }
                recyclerView.adapter = adapter

                // A transparent 8dp drawable used as the divider leaves 8dp gaps between the image
                // cells.
                val itemDecoration = FlexboxItemDecoration(mContext).apply {
                    setDrawable(
                        ShapeDrawable().apply {
                            paint.color = ResourcesUtil.getColor(R.color.common_transparent)
                            intrinsicWidth = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_8)
                            intrinsicHeight = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_8)
                        }
                    )
                }
                recyclerView.addItemDecoration(itemDecoration)
            }

            (recyclerView.adapter as CommentImageAdapter).setNewData(item.images)
        }
    }

    /**
     * Tapping an image before setOnImageClickListener is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mOnImageClickListener: (ArrayList<String>, Int) -> Unit

    fun setOnImageClickListener(listener: (ArrayList<String>, Int) -> Unit) {
        mOnImageClickListener = listener
    }
}
