/*
 * Shows a full-screen, swipeable gallery of images whose paths and start index come from the
 * launching intent. initArguments reads the path list and index. initData hides the status bar,
 * moves the close button, fills an ImageViewerAdapter and jumps to the start page. A page-change
 * callback registered in initListeners keeps a "current / total" label in step with each swipe,
 * and finish closes without animation.
 */
package com.dorromex.xiaochebai.common.imageviewer

import android.os.Bundle
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.ImageButton
import androidx.viewpager2.widget.ViewPager2
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.route.ExtraReader
import com.dorromex.lib.route.IntentParams
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.blankj.utilcode.util.BarUtils

@Route(path = "/common/imageViewer")
class ImageViewerActivity : BaseLifecycleActivity<BaseEventViewModel>() {
    /**
     * Filled from the "image_path_list" extra; its size is the total shown in the index label.
     */
    private var imagePaths = ArrayList<String>()

    private var initialIndex = 0

    override fun getLayoutId(): Int {
        return R.layout.common_activity_image_viewer
    }

    override fun initListeners() {
        super.initListeners()
        val ibClose = findViewById<ImageButton>(R.id.ibClose)
        ibClose.onClick {
            finish()
        }
        findViewById<ViewPager2>(R.id.viewPager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    showIndexText(position)
                }
            })
    }

    /**
     * Shows a 1-based position: index 2 with 5 paths formats the string with 3 and 5.
     */
    private fun showIndexText(index: Int) {
        val tvIndex = findViewById<CustomTextView>(R.id.tvIndex)
        tvIndex.text = String.format(
            ResourcesUtil.getString(R.string.common_image_viewer_index),
            index + 1, imagePaths.size
        )
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        super.initArguments(savedInstanceState)
        val extras: ExtraReader = IntentParams(intent)
        // Both keys must match what the caller put in the intent; a missing path list throws
        // through !!.
        imagePaths = extras.getSerializable<ArrayList<String>>("image_path_list")!!
        initialIndex = extras.getInt("index")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        StatusBarUtil.setTransparentStatusBar(this)
        BarUtils.setStatusBarVisibility(this, false)
        val ibClose = findViewById<ImageButton>(R.id.ibClose)
        // Keep the close button clear of the status bar
        val layoutParams = ibClose.layoutParams as ViewGroup.MarginLayoutParams
        val topMargin = StatusBarUtil.getStatusBarHeight() + ResourcesUtil.getDimensionPixelSize(
            R.dimen.dp_2
        )
        layoutParams.topMargin = topMargin
        // Reassigning layoutParams makes the view apply the new top margin, which is the status
        // bar height plus the dp_2 dimension.
        ibClose.layoutParams = layoutParams
        val viewPager = findViewById<ViewPager2>(R.id.viewPager)
        val adapter = ImageViewerAdapter()
        adapter.setNewData(imagePaths)
        viewPager.adapter = adapter
        // false jumps straight to the start page without a smooth scroll; the label is then set
        // directly from initialIndex.
        findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(initialIndex, false)
        showIndexText(initialIndex)
    }

    override fun finish() {
        super.finish()
        // Close without a transition animation
        overridePendingTransition(0, 0)
    }
}
