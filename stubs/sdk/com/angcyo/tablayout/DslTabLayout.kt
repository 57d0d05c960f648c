// Stand-in for DslTabLayout (com.angcyo.tablayout, not served by Maven Central): a horizontal row
// whose children are the tabs. A click on a tab or setCurrentItem selects it: the config's
// onSelectItemView hears (view, index, selected, fromUser) for the old and the new tab, a tab that
// is itself a TextView gets the select/deselect colour, and an installed ViewPager1Delegate
// follows the selection.
package com.angcyo.tablayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.angcyo.tablayout.delegate.ViewPager1Delegate

open class DslTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    var tabLayoutConfig: DslTabLayoutConfig? = DslTabLayoutConfig()

    /** The selected tab, -1 before any selection. */
    var currentItemIndex = -1
        private set

    internal var viewPagerDelegate: ViewPager1Delegate? = null

    init {
        orientation = HORIZONTAL
    }

    fun configTabLayoutConfig(config: DslTabLayoutConfig.() -> Unit) {
        val tabConfig = tabLayoutConfig ?: DslTabLayoutConfig().also { tabLayoutConfig = it }
        tabConfig.config()
    }

    /** Selects the tab at index (not from the user); an index out of range is ignored. */
    fun setCurrentItem(index: Int) {
        selectItem(index, false)
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        child.setOnClickListener { selectItem(indexOfChild(it), true) }
    }

    private fun selectItem(index: Int, fromUser: Boolean) {
        if (index < 0 || index >= childCount) {
            return
        }
        val old = currentItemIndex
        // A click on the selected tab reports it again (selected, fromUser); a call does nothing.
        if (index == old && !fromUser) {
            return
        }
        currentItemIndex = index
        if (old != index && old >= 0 && old < childCount) {
            styleItem(getChildAt(old), old, false, fromUser)
        }
        styleItem(getChildAt(index), index, true, fromUser)
        if (old != index) {
            viewPagerDelegate?.onTabSelected(index)
        }
    }

    private fun styleItem(itemView: View, index: Int, select: Boolean, fromUser: Boolean) {
        itemView.isSelected = select
        val config = tabLayoutConfig ?: return
        // true from the callback means it styled the tab itself.
        if (!config.onSelectItemView(itemView, index, select, fromUser) && itemView is TextView) {
            itemView.setTextColor(if (select) config.tabSelectColor else config.tabDeselectColor)
        }
    }
}
