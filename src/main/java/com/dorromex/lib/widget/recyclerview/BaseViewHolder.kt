/*
 * Extends the quick-adapter view holder so that child-view clicks report positions in the
 * adapter's data list rather than raw layout positions. setAdapter stores the owning
 * LibBaseAdapter. Each click handler added by addOnClickListener reads that adapter's child-click
 * listener and header count at the moment of the click. The other helpers set a view's background
 * or text color and return the holder for chaining.
 */
package com.dorromex.lib.widget.recyclerview

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.util.ResourcesUtil
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * BaseViewHolder
 */
class BaseViewHolder(view: View) : com.chad.library.adapter.base.BaseViewHolder(view) {

    /**
     * LibBaseAdapter对象
     */
    private lateinit var libAdapter: LibBaseAdapter<*>

    /**
     * Subtracts the header rows: layoutPosition 5 with 2 headers gives 3. A position inside the
     * header area returns 0.
     */
    private fun getClickPosition(): Int {
        val position = layoutPosition
        val headerCount = libAdapter.headerLayoutCount
        if (position >= headerCount) {
            return position - headerCount
        }

        return 0
    }

    /**
     * 添加View点击事件
     */
    override fun addOnClickListener(vararg viewIds: Int): com.chad.library.adapter.base.BaseViewHolder {
        viewIds.forEach {
            // The id is recorded in childClickViewIds even when no view with that id exists.
            childClickViewIds.add(it)
            val view = getView<View>(it)
            if (view != null) {
                if (!view.isClickable) {
                    view.isClickable = true
                }
                view.onClick {
                    // The listener is looked up on each click, so one set after binding is still
                    // used. If none is set, the click does nothing.
                    val l = libAdapter.onItemChildClickListener
                    if (l != null) {
                        l.onItemChildClick(libAdapter, it, getClickPosition())
                    }
                }
            }
        }
        return this
    }

    /**
     * 设置View点击事件
     * @param viewIds 组件id列表
     */
    fun addOnClickListeners(vararg viewIds: Int): com.chad.library.adapter.base.BaseViewHolder {
        viewIds.forEach { id ->
            super.addOnClickListener(id)
        }
        return this
    }

    /**
     * 设置View的背景
     * @param viewId 组件ID
     * @param drawable Drawable
     */
    fun setBackground(@IdRes viewId: Int, drawable: Drawable?): com.chad.library.adapter.base.BaseViewHolder {
        getView<View>(viewId).background = drawable
        return this
    }

    /**
     * 设置文本颜色
     * @param viewId 组件ID
     * @param colorRes 颜色资源ID
     */
    fun setTextColorRes(@IdRes viewId: Int, @ColorRes colorRes: Int): com.chad.library.adapter.base.BaseViewHolder {
        setTextColor(viewId, ResourcesUtil.getColor(colorRes))
        return this
    }

    override fun setAdapter(adapter: BaseQuickAdapter<*, *>): com.chad.library.adapter.base.BaseViewHolder {
        // Holders of this type must belong to a LibBaseAdapter; any other adapter fails this cast
        // before libAdapter is set.
        this.libAdapter = adapter as LibBaseAdapter<*>
        return super.setAdapter(adapter)
    }
}
