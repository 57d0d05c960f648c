/*
 * Tracks whether a fragment is really visible to the user by combining resume state, hidden state
 * and the parent's visibility, and passes changes down to child fragments. onResume and un-hiding
 * call onVisible; onPause and hiding call onInvisible. A change to visible is dispatched only when
 * the fragment is resumed, not hidden, not already visible, and its VisibilityAware parent, if
 * any, is visible. The first such change triggers notifyFirstVisible and later ones
 * notifyRevisible. View creation and setup follow the same layout-id or created-view path, with
 * initPage then initListeners.
 */
package com.dorromex.lib.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class LazyFragment : Fragment(), ViewLifecycle, VisibilityAware {
    /**
     * Guards both directions so repeated callbacks, such as onResume after an un-hide, do not
     * dispatch twice.
     */
    private var visible = false
    /**
     * Cleared on the first visible dispatch and never set again, so first-visible fires once per
     * instance.
     */
    private var isFirstVisible = true

    override fun isVisibleToUser(): Boolean {
        return visible
    }

    override fun onVisible() {
        // 父Fragment不可见时不通知可见
        val parent = parentFragment
        // A parent that is not VisibilityAware does not block visibility.
        if (parent != null) {
            if (parent is VisibilityAware) {
                if (!parent.isVisibleToUser()) {
                    return
                }
            }
        }
        // If the fragment is un-hidden while paused, nothing happens here, and the later onResume
        // delivers the visible event.
        if (isResumed && !isHidden && !visible) {
            visible = true
            dispatchVisible()
            if (isFirstVisible) {
                isFirstVisible = false
                notifyFirstVisible()
            } else {
                notifyRevisible()
            }
        }
    }

    override fun onInvisible() {
        if (visible) {
            visible = false
            dispatchInvisible()
        }
    }

    open fun dispatchVisible() {
        VisibilityAware.VisibilityDispatcher.notifyVisible(this)
        // Children are called after visible is set to true, so their own parent check passes.
        for (child in childFragmentManager.fragments) {
            if (child is VisibilityAware) {
                child.onVisible()
            }
        }
    }

    open fun dispatchInvisible() {
        VisibilityAware.VisibilityDispatcher.notifyInvisible(this)
        // Each child is told unconditionally; its own visible flag stops a second invisible
        // dispatch.
        for (child in childFragmentManager.fragments) {
            if (child is VisibilityAware) {
                child.onInvisible()
            }
        }
    }

    open fun notifyFirstVisible() {
        VisibilityAware.VisibilityDispatcher.notifyFirstVisible(this)
    }

    open fun notifyRevisible() {
        VisibilityAware.VisibilityDispatcher.notifyRevisible(this)
    }

    open fun createContentView(): View? {
        return ViewLifecycle.ViewLifecycleHelper.getDefaultContentView(this)
    }

    override fun initView() {
        ViewLifecycle.ViewLifecycleHelper.initView(this)
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        ViewLifecycle.ViewLifecycleHelper.initArguments(this, savedInstanceState)
    }

    override fun initData(savedInstanceState: Bundle?) {
        ViewLifecycle.ViewLifecycleHelper.initData(this, savedInstanceState)
    }

    protected open fun initPage(savedInstanceState: Bundle?) {
        initArguments(savedInstanceState)
        initData(savedInstanceState)
        initView()
    }

    override fun initListeners() {
        ViewLifecycle.ViewLifecycleHelper.initListeners(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initPage(savedInstanceState)
        initListeners()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutId = this.getLayoutId()
        // Layout id 0 requires createContentView to return a view; null throws
        // NullPointerException.
        if (layoutId == 0) {
            return createContentView()
                ?.also { return it }
                ?: throw NullPointerException("ContentView can not be null")
        }
        return inflater.inflate(layoutId, container, false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onInvisible()
        } else {
            onVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        onInvisible()
    }

    override fun onResume() {
        super.onResume()
        onVisible()
    }
}
