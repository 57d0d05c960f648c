/*
 * Base adapter that turns RecyclerView adapter positions into data indexes by subtracting the
 * header count. It does this in three places: partial binds, item clicks and list change events. A
 * bind that carries payloads skips the full bind and goes to convertPayloads, which subclasses
 * override to update only part of a row. When the new data is an ObservableArrayList, its change
 * events become matching RecyclerView notifications, shifted past the headers.
 */
package com.dorromex.lib.widget.recyclerview

import android.view.ViewGroup
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.list.ObservableArrayList
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * 项目BaseAdapter
 */
abstract class LibBaseAdapter<T> : BaseQuickAdapter<T, BaseViewHolder> {

    private var itemClickEnabled = true

    constructor() : super(0, null)
    constructor(layoutResId: Int, data: List<T>?) : super(layoutResId, data)

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any>) {
        // Empty payloads mean a full rebind through convert. Otherwise the item comes from mData
        // at the holder's position minus the headers: layoutPosition 4 with 1 header reads
        // mData[3].
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            convertPayloads(holder, mData[holder.layoutPosition - headerLayoutCount], payloads)
        }
    }

    /**
     * 默认绑定子项
     * @param helper BaseViewHolder
     * @param item 数据项
     */
    override fun convert(helper: BaseViewHolder, item: T) {}

    /**
     * 负责处理需要更新的数据
     * @param helper BaseViewHolder
     * @param item 数据项
     * @param payloads 负载信息(可根据负载信息判断更新哪一个item)
     */
    protected open fun convertPayloads(helper: BaseViewHolder, item: T, payloads: List<Any>) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // Only data rows get the click handler, and only if onItemClickListener is already set
        // when the holder is created. Holders created earlier keep no handler.
        if (viewType != LOADING_VIEW && viewType != HEADER_VIEW && viewType != EMPTY_VIEW
                && viewType != FOOTER_VIEW && onItemClickListener != null && itemClickEnabled) {
            holder.itemView.onClick {
                // The index is computed at click time, so it follows rows that have moved since
                // the holder was created.
                setOnItemClick(holder.itemView, holder.layoutPosition - headerLayoutCount)
            }
        }

        return holder
    }

    override fun setNewData(data: List<T>?) {
        super.setNewData(data)

        // Only an ObservableArrayList gets this listener. A plain list gets no automatic
        // notifications when it changes.
        if (data is ObservableArrayList<*>) {
            (data as ObservableArrayList<T>).setOnListChangedListener(object : ObservableArrayList.OnListChangedListener<ObservableArrayList<T>> {
                override fun onChanged(sender: ObservableArrayList<T>, positionStart: Int, itemCount: Int) {
                    notifyItemRangeChanged(positionStart + headerLayoutCount, itemCount)
                }

                override fun onInserted(sender: ObservableArrayList<T>, positionStart: Int, itemCount: Int) {
                    // Every event position is shifted by headerLayoutCount. For example, with 1
                    // header, inserting 2 items at 0 notifies adapter positions 1 and 2.
                    notifyItemRangeInserted(positionStart + headerLayoutCount, itemCount)
                }

                override fun onMoved(sender: ObservableArrayList<T>, fromPosition: Int, toPosition: Int) {
                    notifyItemMoved(fromPosition + headerLayoutCount, toPosition + headerLayoutCount)
                }

                override fun onRemoved(sender: ObservableArrayList<T>, positionStart: Int, itemCount: Int) {
                    notifyItemRangeRemoved(positionStart + headerLayoutCount, itemCount)
                }

                override fun onNewList(sender: ObservableArrayList<T>) {
                    // A whole new list refreshes every row, headers included.
                    notifyDataSetChanged()
                }
            })
        }
    }
}
