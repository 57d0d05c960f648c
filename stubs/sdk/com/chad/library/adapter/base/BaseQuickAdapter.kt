// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served by Maven Central):
// a RecyclerView.Adapter over a data list. Rows: one header row (a vertical LinearLayout holding
// the header views), the data rows, one footer row (likewise) and the load-more footer. Item and
// item-child clicks report the data position. Load-more: when the footer is bound in its idle
// state it asks the RequestLoadMoreListener for the next page; loadMoreComplete/End/Fail set its
// state, and a click on the failed view asks again.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.loadmore.LoadMoreView
import java.lang.reflect.ParameterizedType

abstract class BaseQuickAdapter<T, K : BaseViewHolder>(
    @LayoutRes protected val mLayoutResId: Int,
    data: List<T>?
) : RecyclerView.Adapter<K>() {

    protected var mData: MutableList<T> = toDataList(data)

    /** The context of the RecyclerView, set when the first holder is created. */
    protected lateinit var mContext: Context

    private var headerLayout: LinearLayout? = null
    private var footerLayout: LinearLayout? = null

    private var itemClickListener: OnItemClickListener? = null
    private var itemChildClickListener: OnItemChildClickListener? = null

    private var loadMoreView: LoadMoreView? = null
    private var loadMoreListener: RequestLoadMoreListener? = null
    private var loadMoreRecyclerView: RecyclerView? = null
    private var loadMoreEnabled = false
    private var loadMoreStatus = LoadMoreView.STATUS_DEFAULT
    private var loadEndGone = false
    private var loading = false

    val data: MutableList<T>
        get() = mData

    val onItemClickListener: OnItemClickListener?
        get() = itemClickListener

    val onItemChildClickListener: OnItemChildClickListener?
        get() = itemChildClickListener

    /** 1 while there is at least one header view, else 0. */
    val headerLayoutCount: Int
        get() = if ((headerLayout?.childCount ?: 0) > 0) 1 else 0

    /** 1 while there is at least one footer view, else 0. */
    val footerLayoutCount: Int
        get() = if ((footerLayout?.childCount ?: 0) > 0) 1 else 0

    private val loadMoreViewCount: Int
        get() = if (loadMoreListener != null && loadMoreView != null && loadMoreEnabled && mData.isNotEmpty()
            && !(loadMoreStatus == LoadMoreView.STATUS_END && loadEndGone)) 1 else 0

    private val loadMorePosition: Int
        get() = headerLayoutCount + mData.size + footerLayoutCount

    protected abstract fun convert(helper: K, item: T)

    // Data

    /** Shows this list (kept as the adapter's list when it is an ArrayList) and restarts load-more. */
    open fun setNewData(data: List<T>?) {
        mData = toDataList(data)
        if (loadMoreListener != null) {
            loadMoreEnabled = true
            loadMoreStatus = LoadMoreView.STATUS_DEFAULT
            loadEndGone = false
            loading = false
        }
        notifyDataSetChanged()
    }

    fun addData(data: T) {
        mData.add(data)
        notifyInserted(mData.size - 1, 1)
    }

    fun addData(position: Int, data: T) {
        mData.add(position, data)
        notifyInserted(position, 1)
    }

    fun addData(newData: Collection<T>) {
        val start = mData.size
        mData.addAll(newData)
        notifyInserted(start, newData.size)
    }

    fun remove(position: Int) {
        mData.removeAt(position)
        if (mData.isEmpty()) {
            notifyDataSetChanged()
        } else {
            // Unlike the library, which also calls notifyItemRangeChanged for the rows after the
            // removed one, this stub does not rebind them.
            notifyItemRemoved(position + headerLayoutCount)
        }
    }

    private fun notifyInserted(position: Int, count: Int) {
        if (count == 0) {
            return
        }
        // From empty to non-empty the load-more footer appears too.
        if (mData.size == count) {
            notifyDataSetChanged()
        } else {
            notifyItemRangeInserted(position + headerLayoutCount, count)
        }
    }

    // Header and footer

    fun addHeaderView(header: View): Int {
        val layout = headerLayout ?: createRowLayout(header.context).also { headerLayout = it }
        layout.addView(header)
        if (layout.childCount == 1) {
            notifyItemInserted(0)
        }
        return layout.childCount - 1
    }

    /** index -1 appends; otherwise the view goes at that place among the footer views. */
    fun addFooterView(footer: View, index: Int = -1): Int {
        val layout = footerLayout ?: createRowLayout(footer.context).also { footerLayout = it }
        val at = if (index < 0 || index > layout.childCount) layout.childCount else index
        layout.addView(footer, at)
        if (layout.childCount == 1) {
            notifyItemInserted(headerLayoutCount + mData.size)
        }
        return at
    }

    private fun createRowLayout(context: Context): LinearLayout {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return layout
    }

    // Clicks

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        itemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener?) {
        itemChildClickListener = listener
    }

    /** Reports a click on the row at this data position to the OnItemClickListener. */
    open fun setOnItemClick(v: View, position: Int) {
        itemClickListener?.onItemClick(this, v, position)
    }

    /** The view with this id in the row at this adapter position, if that row is laid out. */
    fun getViewByPosition(recyclerView: RecyclerView?, position: Int, @IdRes viewId: Int): View? {
        return recyclerView?.findViewHolderForLayoutPosition(position)?.itemView?.findViewById(viewId)
    }

    // Load more

    fun setLoadMoreView(loadMoreView: LoadMoreView) {
        this.loadMoreView = loadMoreView
    }

    /** Turns load-more on; the listener is called (posted on recyclerView) when the footer shows. */
    fun setOnLoadMoreListener(listener: RequestLoadMoreListener, recyclerView: RecyclerView?) {
        val before = loadMoreViewCount
        loadMoreListener = listener
        loadMoreRecyclerView = recyclerView
        loadMoreEnabled = true
        loadMoreStatus = LoadMoreView.STATUS_DEFAULT
        loading = false
        notifyLoadMoreRow(before, false)
    }

    fun setEnableLoadMore(enable: Boolean) {
        val before = loadMoreViewCount
        // Unlike the library, which resets the footer to idle when it reappears, this stub keeps
        // its previous state.
        loadMoreEnabled = enable
        notifyLoadMoreRow(before, false)
    }

    /** Turns load-more off now, and back on after the next layout only if the rows fill the list. */
    fun disableLoadMoreIfNotFullPage(recyclerView: RecyclerView) {
        setEnableLoadMore(false)
        recyclerView.post { if (isFullPage(recyclerView)) setEnableLoadMore(true) }
    }

    private fun isFullPage(recyclerView: RecyclerView): Boolean {
        if (mData.isEmpty()) {
            return false
        }
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return true
        return manager.findFirstCompletelyVisibleItemPosition() > 0
            || manager.findLastCompletelyVisibleItemPosition() + 1 < itemCount
    }

    /** The requested page has arrived; the footer goes idle and asks again when shown. */
    fun loadMoreComplete() {
        loading = false
        setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT)
    }

    /** No more pages: the footer shows its end view, or disappears when gone is true. */
    fun loadMoreEnd(gone: Boolean = false) {
        loading = false
        loadEndGone = gone
        setLoadMoreStatus(LoadMoreView.STATUS_END)
    }

    /** The page request failed: the footer shows its fail view; a click on it asks again. */
    fun loadMoreFail() {
        loading = false
        setLoadMoreStatus(LoadMoreView.STATUS_FAIL)
    }

    private fun setLoadMoreStatus(status: Int) {
        val before = loadMoreViewCount
        loadMoreStatus = status
        notifyLoadMoreRow(before, true)
    }

    private fun notifyLoadMoreRow(before: Int, changed: Boolean) {
        val after = loadMoreViewCount
        when {
            before == 1 && after == 1 -> if (changed) notifyItemChanged(loadMorePosition)
            before == 1 -> notifyItemRemoved(loadMorePosition)
            after == 1 -> notifyItemInserted(loadMorePosition)
        }
    }

    private fun bindLoadMore(holder: K) {
        val view = loadMoreView ?: return
        if (loadMoreStatus == LoadMoreView.STATUS_DEFAULT) {
            loadMoreStatus = LoadMoreView.STATUS_LOADING
            requestLoadMore()
        }
        view.convert(holder, loadMoreStatus)
    }

    private fun requestLoadMore() {
        val listener = loadMoreListener ?: return
        if (loading) {
            return
        }
        loading = true
        val recyclerView = loadMoreRecyclerView
        if (recyclerView == null) {
            listener.onLoadMoreRequested()
        } else {
            // Not during the bind: the listener may change the data.
            recyclerView.post {
                if (loading && loadMoreStatus == LoadMoreView.STATUS_LOADING) {
                    listener.onLoadMoreRequested()
                }
            }
        }
    }

    // RecyclerView.Adapter

    override fun getItemCount(): Int {
        return headerLayoutCount + mData.size + footerLayoutCount + loadMoreViewCount
    }

    override fun getItemViewType(position: Int): Int {
        val index = position - headerLayoutCount
        return when {
            index < 0 -> HEADER_VIEW
            index < mData.size -> getDefItemViewType(index)
            index - mData.size < footerLayoutCount -> FOOTER_VIEW
            else -> LOADING_VIEW
        }
    }

    /** The view type of the data row at this data position. */
    protected open fun getDefItemViewType(position: Int): Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): K {
        mContext = parent.context
        val holder = when (viewType) {
            HEADER_VIEW -> createBaseViewHolder(detach(headerLayout!!))
            FOOTER_VIEW -> createBaseViewHolder(detach(footerLayout!!))
            LOADING_VIEW -> createLoadMoreViewHolder(parent)
            else -> onCreateDefViewHolder(parent, viewType).also { bindItemClick(it) }
        }
        holder.setAdapter(this)
        return holder
    }

    override fun onBindViewHolder(holder: K, position: Int) {
        when (holder.itemViewType) {
            HEADER_VIEW, FOOTER_VIEW, EMPTY_VIEW -> Unit
            LOADING_VIEW -> bindLoadMore(holder)
            else -> convert(holder, mData[position - headerLayoutCount])
        }
    }

    protected open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): K {
        return createBaseViewHolder(parent, mLayoutResId)
    }

    protected open fun createBaseViewHolder(parent: ViewGroup, @LayoutRes layoutResId: Int): K {
        return createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))
    }

    /** Builds a holder of the class given as K by the adapter's subclass, from its (View) constructor. */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): K {
        val holderClass = findHolderClass() ?: return BaseViewHolder(view) as K
        // This stub looks up only a (View) constructor and throws without one. The library also
        // builds inner holder classes, whose constructor takes the adapter and a View, and
        // otherwise falls back to a plain BaseViewHolder.
        val constructor = holderClass.getDeclaredConstructor(View::class.java)
        constructor.isAccessible = true
        return constructor.newInstance(view) as K
    }

    private fun findHolderClass(): Class<*>? {
        var type: Class<*>? = javaClass
        while (type != null && type != BaseQuickAdapter::class.java) {
            val superType = type.genericSuperclass
            if (superType is ParameterizedType) {
                for (argument in superType.actualTypeArguments) {
                    val raw = when (argument) {
                        is Class<*> -> argument
                        is ParameterizedType -> argument.rawType as? Class<*>
                        else -> null
                    }
                    if (raw != null && BaseViewHolder::class.java.isAssignableFrom(raw)) {
                        return raw
                    }
                }
            }
            type = type.superclass
        }
        return null
    }

    private fun createLoadMoreViewHolder(parent: ViewGroup): K {
        val view = loadMoreView!!
        val holder = createBaseViewHolder(parent, view.getLayoutId())
        holder.itemView.findViewById<View>(view.getLoadFailViewId())?.setOnClickListener {
            if (loadMoreStatus == LoadMoreView.STATUS_FAIL) {
                setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT)
            }
        }
        return holder
    }

    private fun bindItemClick(holder: K) {
        holder.itemView.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) {
                setOnItemClick(v, position - headerLayoutCount)
            }
        }
    }

    private fun detach(view: View): View {
        (view.parent as? ViewGroup)?.removeView(view)
        return view
    }

    @Suppress("UNCHECKED_CAST")
    private fun toDataList(data: List<T>?): MutableList<T> {
        // The library keeps whatever list it is given. This stub copies any list that is not an
        // ArrayList, so the caller's later changes to that list do not show.
        return if (data is ArrayList<*>) data as ArrayList<T> else ArrayList(data ?: emptyList())
    }

    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    fun interface OnItemChildClickListener {
        fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    fun interface RequestLoadMoreListener {
        fun onLoadMoreRequested()
    }

    companion object {
        const val HEADER_VIEW = 0x10000111
        const val LOADING_VIEW = 0x10000222
        const val FOOTER_VIEW = 0x10000333
        // No empty view is offered (no caller sets one); the type only names it.
        const val EMPTY_VIEW = 0x10000555
    }
}
