/*
 * Visibility contract implemented by LazyFragment, which calls onVisible and onInvisible on itself
 * and its child fragments; each dispatcher hook it calls has an empty body.
 */
package com.dorromex.lib.view

/**
 * 可见性改变接口
 * 实现在Fragment中用于通知可见性的改变
 * notifyFirstVisible和notifyRevisible的区别是第一次/多次
 */
interface VisibilityAware {
    fun onVisible()

    fun isVisibleToUser(): Boolean

    fun onInvisible()

    object VisibilityDispatcher {
        fun notifyVisible(aware: VisibilityAware?) {
        }

        fun notifyInvisible(aware: VisibilityAware?) {
        }

        fun notifyFirstVisible(aware: VisibilityAware?) {
        }

        fun notifyRevisible(aware: VisibilityAware?) {
        }
    }
}
