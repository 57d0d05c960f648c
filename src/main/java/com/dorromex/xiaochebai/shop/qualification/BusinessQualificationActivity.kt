/*
 * Shows a two-column grid of business qualification images taken from the "image_list" route
 * extra. initArguments reads the list, initView sets up a tap that opens the image viewer, and
 * initData styles the bars, builds the grid and fills the adapter. The same list backs both the
 * adapter and the viewer, so grid positions match viewer indices.
 */
package com.dorromex.xiaochebai.shop.qualification

import android.graphics.Rect
import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.common.route.CommonRoute
import com.dorromex.xiaochebai.common.view.BaseActivity
import com.dorromex.xiaochebai.shop.R
import kotlinx.android.synthetic.main.shop_activity_business_qualification.*

@Route(path = "/shop/businessQualification")
class BusinessQualificationActivity : BaseActivity() {
    // The click listener and initData both read this field, so it must be assigned in
    // initArguments first.
    private lateinit var mImageList: ArrayList<String>

    private val mAdapter: BusinessQualificationAdapter = BusinessQualificationAdapter()

    override fun getLayoutId() = R.layout.shop_activity_business_qualification

    private fun initRecyclerView() {
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(ItemSpacingDecoration())
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        super.initArguments(savedInstanceState)
        // The !! throws a NullPointerException when the screen is opened without an "image_list"
        // extra.
        mImageList = RouteExtras(this).getSerializable<ArrayList<String>>("image_list")!!
    }

    override fun initView() {
        super.initView()

        // Passes the whole list plus the tapped index, so the viewer opens on that image and can
        // page through the rest.
        mAdapter.setOnItemClickListener { _, _, position ->
            CommonRoute.createImageViewerRoute(mImageList, position).navigate(this)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)

        initRecyclerView()

        mAdapter.setNewData(mImageList)
    }

    // Two-column grid: the left column gets a wider left inset, rows after the first get top spacing.
    private class ItemSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // NO_POSITION (-1) gives -1 % 2 == -1 in Kotlin, so such a view gets the dp_15 left
            // inset and no top spacing.
            val childPosition = parent.getChildAdapterPosition(view)
            // Even positions 0, 2, 4 are the left column and get dp_20, while odd positions 1, 3
            // get dp_15.
            if (childPosition % 2 == 0) {
                outRect.left = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_20)
            } else {
                outRect.left = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_15)
            }
            // Positions 0 and 1 form the first row, so top spacing starts at position 2.
            if (childPosition >= 2) {
               outRect.top = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_15)
            } else {
                outRect.top = 0
            }
        }
    }
}
