/*
 * A FragmentPagerAdapter over a fixed page count. It builds each page through the supplied factory
 * and takes titles by index from an optional list. Only the current fragment is resumed.
 */
package com.dorromex.lib.widget.viewpager

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * viewpager的页面适配器
 */
class TabFragmentAdapter(fm: FragmentManager,
                         private val titles: ArrayList<String>?,
                         private val pageCount: Int,
                         private val createFragmentAction: (index: Int) -> Fragment) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
	override fun getItem(position: Int): Fragment {
		return createFragmentAction(position)
	}
	
	override fun getCount(): Int {
		return pageCount
	}
	
	override fun getPageTitle(position: Int): CharSequence {
		// A non-null list needs an entry for every position below pageCount, or indexing throws. A
		// null list gives empty titles.
		return if (titles == null) "" else titles[position]
	}
	
	/**
	 * Without the superclass call, fragments moving out of range are not detached.
	 */
	override fun destroyItem(container: ViewGroup, position: Int, any: Any) {}
	override fun getItemPosition(any: Any): Int {
		// Makes notifyDataSetChanged treat every page as gone, so ViewPager instantiates the shown
		// pages again.
		return POSITION_NONE
	}
}
