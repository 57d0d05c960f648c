package com.dorromex.xiaochebai.common.widget

import com.dorromex.lib.widget.recyclerview.LibBaseMultiItemAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Type parameter is constrained to MultiItemEntity so each item can report its view type.
 */
open class BaseMultiItemAdapter<T : MultiItemEntity> : LibBaseMultiItemAdapter<T>()
