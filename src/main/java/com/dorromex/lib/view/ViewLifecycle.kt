/*
 * Contract shared by the base activity, fragment and dialog: a layout id plus four init hooks
 * whose defaults delegate to ViewLifecycleHelper. Every helper method does nothing, and the
 * default content view is null, so real setup comes only from overrides.
 */
package com.dorromex.lib.view

import android.os.Bundle
import android.view.View

interface ViewLifecycle {
    /**
     * 0 means no layout resource; the base classes then use createContentView instead.
     */
    fun getLayoutId(): Int

    fun initView() = ViewLifecycleHelper.initView(this)

    fun initArguments(savedInstanceState: Bundle?) = ViewLifecycleHelper.initArguments(this, savedInstanceState)

    fun initData(savedInstanceState: Bundle?) = ViewLifecycleHelper.initData(this, savedInstanceState)

    fun initListeners() = ViewLifecycleHelper.initListeners(this)

    object ViewLifecycleHelper {
        // Always null, so any class that returns layout id 0 must override createContentView, or
        // the fragment bases throw.
        fun getDefaultContentView(lifecycle: ViewLifecycle): View? {
            return null
        }

        fun initView(lifecycle: ViewLifecycle) {}
        fun initArguments(lifecycle: ViewLifecycle, savedInstanceState: Bundle?) {}
        fun initData(lifecycle: ViewLifecycle, savedInstanceState: Bundle?) {}
        fun initListeners(lifecycle: ViewLifecycle) {}
    }
}
