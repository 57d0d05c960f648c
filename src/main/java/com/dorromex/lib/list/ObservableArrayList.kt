/*
 * An ArrayList that reports each structural change to at most one listener, with the affected
 * position and count. The mutators call the super method first and notify afterwards, so the
 * listener sees the list already updated. remove(element) goes through removeAt, so it is reported
 * like a removal by position.
 */
package com.dorromex.lib.list

class ObservableArrayList<T> : ArrayList<T>() {
    interface OnListChangedListener<T : ObservableArrayList<*>> {
        fun onMoved(list: T, fromPosition: Int, toPosition: Int)

        fun onInserted(list: T, positionStart: Int, itemCount: Int)

        fun onChanged(list: T, positionStart: Int, itemCount: Int)

        fun onRemoved(list: T, positionStart: Int, itemCount: Int)

        fun onNewList(list: T)
    }

    private var onListChangedListener: ObservableArrayList.OnListChangedListener<ObservableArrayList<T>>? = null

    override val size: Int
        get() = super.size

    override fun add(item: T): Boolean {
        super.add(item)
        // The new item is last, so it sits at size - 1: adding to three items reports
        // onInserted(list, 3, 1).
        this.onListChangedListener?.onInserted(this, size - 1, 1)
        return true
    }

    override fun addAll(elements: Collection<T>): Boolean {
        val oldSize = this.size
        val result = super.addAll(elements)
        if (result) {
            this.onListChangedListener?.onInserted(this, oldSize, this.size - oldSize)
        }

        return result
    }

    override fun clear() {
        val oldSize = this.size
        super.clear()
        // Clearing an already empty list sends no event.
        if (oldSize != 0) {
            this.onListChangedListener?.onRemoved(this, 0, oldSize)
        }

    }

    /**
     * Swaps the two elements rather than shifting the ones between them, so [a, b, c] with move(0,
     * 2) becomes [c, b, a], and then onMoved(0, 2) is reported.
     */
    fun move(from: Int, to: Int) {
        val o = this.get(from)
        super.set(from, this.get(to))
        super.set(to, o)
        this.onListChangedListener?.onMoved(this, from, to)
    }

    override fun removeAt(position: Int): T {
        val item = super.removeAt(position)
        this.onListChangedListener?.onRemoved(this, position, 1)
        return item
    }

    override fun removeRange(fromIndex: Int, toIndex: Int) {
        super.removeRange(fromIndex, toIndex)
        // The count is toIndex - fromIndex, so (2, 5) reports three items removed from position 2.
        this.onListChangedListener?.onRemoved(this, fromIndex, toIndex - fromIndex)
    }

    override operator fun set(index: Int, element: T): T {
        val item = super.set(index, element)
        this.onListChangedListener?.onChanged(this, index, 1)
        return item
    }

    /**
     * Replaces the contents through the super methods, so no removal or insertion events fire.
     * Only onNewList is sent, and only when elements is non-empty, because addAll returns false
     * otherwise.
     */
    fun setNewList(elements: Collection<T>): Boolean {
        super.clear()
        val result = super.addAll(elements)
        if (result) {
            this.onListChangedListener?.onNewList(this)
        }

        return result
    }

    fun setOnListChangedListener(listener: ObservableArrayList.OnListChangedListener<ObservableArrayList<T>>) {
        onListChangedListener = listener
    }

    override fun remove(element: T): Boolean {
        val index = this.indexOf(element)
        return if (index >= 0) {
            this.removeAt(index)
            true
        } else {
            false
        }
    }

    override fun add(index: Int, element: T) {
        super.add(index, element)
        this.onListChangedListener?.onInserted(this, index, 1)
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        val result = super.addAll(index, elements)
        if (result) {
            this.onListChangedListener?.onInserted(this, index, elements.size)
        }

        return result
    }
}
