// Stand-in for DslTabLayout (com.angcyo.tablayout, not served by Maven Central): keeps a tab layout
// and a ViewPager on the same index: a page change selects the tab, a tab selection turns the page.
package com.angcyo.tablayout.delegate

import androidx.viewpager.widget.ViewPager
import com.angcyo.tablayout.DslTabLayout

class ViewPager1Delegate private constructor(
    val viewPager: ViewPager,
    val dslTabLayout: DslTabLayout?
) : ViewPager.OnPageChangeListener {

    init {
        viewPager.addOnPageChangeListener(this)
        dslTabLayout?.viewPagerDelegate = this
        dslTabLayout?.setCurrentItem(viewPager.currentItem)
    }

    internal fun onTabSelected(index: Int) {
        if (viewPager.currentItem != index) {
            viewPager.currentItem = index
        }
    }

    override fun onPageSelected(position: Int) {
        dslTabLayout?.setCurrentItem(position)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}

    companion object {
        fun install(viewPager: ViewPager, dslTabLayout: DslTabLayout?): ViewPager1Delegate {
            return ViewPager1Delegate(viewPager, dslTabLayout)
        }
    }
}
