/*
 * Sets item offsets for the photo list, changing only the left inset.
 */
package com.dorromex.xiaochebai.billing.parking

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.billing.R

/**
 * 车位照片横向间距：除第一张外，每张照片左侧留出间距
 */
class PhotoItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Position 0 gets no gap. So does NO_POSITION (-1), which a view being removed reports.
        // Every later item gets the dp_10 dimension.
        outRect.left = if (position <= 0) 0 else ResourcesUtil.getDimensionPixelSize(R.dimen.dp_10)
    }
}
