// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by Maven Central):
// a ViewHolder that caches its child views, offers chainable setters for them and wires child
// views to its adapter's item-child click listener.
package com.chad.library.adapter.base

import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val views = SparseArray<View>()

    private var ownerAdapter: BaseQuickAdapter<*, *>? = null

    /** Ids registered through addOnClickListener. */
    val childClickViewIds = LinkedHashSet<Int>()

    @Suppress("UNCHECKED_CAST")
    fun <T : View> getView(@IdRes viewId: Int): T {
        var view: View? = views.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            if (view != null) {
                views.put(viewId, view)
            }
        }
        return view as T
    }

    fun setText(@IdRes viewId: Int, value: CharSequence?): BaseViewHolder {
        getView<TextView>(viewId).text = value
        return this
    }

    fun setText(@IdRes viewId: Int, @StringRes strId: Int): BaseViewHolder {
        getView<TextView>(viewId).setText(strId)
        return this
    }

    fun setTextColor(@IdRes viewId: Int, @ColorInt textColor: Int): BaseViewHolder {
        getView<TextView>(viewId).setTextColor(textColor)
        return this
    }

    fun setImageResource(@IdRes viewId: Int, @DrawableRes imageResId: Int): BaseViewHolder {
        getView<ImageView>(viewId).setImageResource(imageResId)
        return this
    }

    fun setImageDrawable(@IdRes viewId: Int, drawable: Drawable?): BaseViewHolder {
        getView<ImageView>(viewId).setImageDrawable(drawable)
        return this
    }

    /** true: VISIBLE, false: INVISIBLE. */
    fun setVisible(@IdRes viewId: Int, visible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }

    /** true: VISIBLE, false: GONE. */
    fun setGone(@IdRes viewId: Int, visible: Boolean): BaseViewHolder {
        getView<View>(viewId).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * A click on any of these views goes to the adapter's OnItemChildClickListener with the
     * row's data position (adapter position minus the header row).
     */
    open fun addOnClickListener(@IdRes vararg viewIds: Int): BaseViewHolder {
        for (viewId in viewIds) {
            childClickViewIds.add(viewId)
            getView<View>(viewId).setOnClickListener { v ->
                val adapter = ownerAdapter ?: return@setOnClickListener
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    adapter.onItemChildClickListener?.onItemChildClick(adapter, v, position - adapter.headerLayoutCount)
                }
            }
        }
        return this
    }

    /** Called by the adapter for every holder it creates. */
    open fun setAdapter(adapter: BaseQuickAdapter<*, *>): BaseViewHolder {
        ownerAdapter = adapter
        return this
    }
}
