/*
 * Open adapter base that passes null as the second LibBaseAdapter argument; the no-argument
 * constructor uses layout id 0.
 */
package com.dorromex.xiaochebai.common.widget

import androidx.annotation.LayoutRes
import com.dorromex.lib.widget.recyclerview.LibBaseAdapter

open class BaseAdapter<T> : LibBaseAdapter<T> {
    constructor(@LayoutRes layoutResId: Int) : super(layoutResId, null)
    constructor() : super(0, null)
}
