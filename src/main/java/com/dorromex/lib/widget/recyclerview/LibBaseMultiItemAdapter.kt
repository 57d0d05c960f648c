/*
 * Chooses each row's layout from its item's itemType. Subclasses register type-to-layout pairs
 * with addItemType, getDefItemViewType returns the item's type, and onCreateDefViewHolder inflates
 * the layout registered for that type.
 */
package com.dorromex.lib.widget.recyclerview

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.entity.MultiItemEntity

abstract class LibBaseMultiItemAdapter<T : MultiItemEntity> : LibBaseAdapter<T>() {

    /**
     * 不同的viewType对应布局id
     */
    private val layoutIds = SparseIntArray()

    /**
     * 通过viewType确定对应的布局id
     * @param viewType viewType 类型
     */
    private fun getLayoutId(viewType: Int) = layoutIds.get(viewType)

    /**
     * 设置不同viewType对应的布局id
     * @param type viewType类型
     * @param layoutResId 布局id
     */
    protected fun addItemType(type: Int, @LayoutRes layoutResId: Int) {
        // Registering the same type again replaces the earlier layout.
        layoutIds.put(type, layoutResId)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // SparseIntArray returns 0 for a type that was never registered, so that type gets layout
        // id 0.
        return createBaseViewHolder(parent, getLayoutId(viewType))
    }

    override fun getDefItemViewType(position: Int): Int {
        val item = mData[position]
        // 非MultiItemEntity时使用默认viewType
        return if (item is MultiItemEntity) {
            item.itemType
        } else -255
    }
}
