/*
 * Base dialog fragment whose window setup comes from overridable hooks and whose content comes
 * from a layout id or a created view. onCreateView removes the title, makes the background
 * transparent, applies the animation and cancel rules, then inflates getLayoutId() or falls back
 * to createContentView(). onStart applies dim, size and gravity to the window attributes.
 * onActivityCreated runs initPage (arguments, data, view) and then initListeners. When restored
 * from a saved Bundle while canRestoreState() is false, no view is created and the dialog
 * dismisses itself instead; dismiss and cancel events are forwarded to optional stored callbacks.
 */
package com.dorromex.lib.view

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.dorromex.lib.util.LogUtil
import com.dorromex.lib.util.StatusBarUtil
import com.blankj.utilcode.util.ScreenUtils

abstract class BaseDialogFragment : DialogFragment(), ViewLifecycle {
    /**
     * Called from onDismiss when set; only one callback is held, so a later setDismissCallback
     * replaces the earlier one.
     */
    private var dismissCallback: (() -> Unit)? = null
    /**
     * Called from onCancel when non-null; onDismiss still runs its own callback separately.
     */
    private var cancelCallback: (() -> Unit)? = null

    /**
     * 窗口大小
     */
    protected open fun getWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    protected open fun getHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /**
     * 窗口重心位置
     */
    protected open fun getGravity(): Int = Gravity.CENTER

    /**
     * 窗口背景变暗程度
     */
    protected open val dimAmount: Float
        get() = 0.2f

    /**
     * 是否可以取消
     */
    protected open fun isDialogCancelable(): Boolean = true

    /**
     * 点击外部是否可以取消
     */
    protected open fun isCanceledOnTouchOutside(): Boolean = true

    /**
     * 窗口动画
     */
    protected open fun getAnimStyle(): Int = Int.MAX_VALUE

    /**
     * When false, a dialog recreated with a non-null saved Bundle gets a null view in onCreateView
     * and is dismissed in onActivityCreated rather than shown again.
     */
    protected open fun canRestoreState(): Boolean {
        return false
    }

    fun setDismissCallback(listener: () -> Unit) {
        dismissCallback = listener
    }

    /**
     * The default tag is the runtime class name, so instances of one class share a tag unless
     * getDefaultTag is overridden.
     */
    fun show(fragmentManager: FragmentManager) {
        showWithTag(fragmentManager, getDefaultTag())
    }

    fun showWithTag(fragmentManager: FragmentManager, tag: String) {
        fragmentManager.let {
            // An instance that is already added is only shown again, so the same fragment is not
            // added twice. commitAllowingStateLoss lets this run after state is saved, but the
            // transaction can then be lost on restore.
            if (this.isAdded) {
                val transaction = it.beginTransaction()
                transaction.show(this)
                transaction.commitAllowingStateLoss()
            } else {
                val transaction = it.beginTransaction()
                transaction.add(this, tag)
                transaction.commitAllowingStateLoss()
            }
        }
    }

    fun dismissSafely() {
        try {
            // Any exception thrown here is logged and not rethrown to the caller.
            this.dismissAllowingStateLoss()
        } catch (e: Exception) {
            LogUtil.logThrowable(e)
        }
    }

    protected open fun getDefaultTag(): String {
        return javaClass.name
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Same condition as the early null return in onCreateView; init steps are skipped for a
        // dialog that will not be shown.
        if (savedInstanceState != null && !canRestoreState()) {
            dismissSafely()
            return
        }

        initPage(savedInstanceState)
        initListeners()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        cancelCallback?.let {
            it()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (savedInstanceState != null && !canRestoreState()) {
            return null
        }

        // Window features must be requested before content is added, so this belongs here and not
        // in onStart.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog?.window?.attributes?.let {
            // Int.MAX_VALUE from getAnimStyle means keep the window's default animation; any other
            // value is written to windowAnimations.
            if (getAnimStyle() != Int.MAX_VALUE) {
                it.windowAnimations = getAnimStyle()
            }
            // The attributes are assigned back so the window picks up the change.
            dialog?.window?.attributes = it
        }
        dialog?.setCanceledOnTouchOutside(isCanceledOnTouchOutside())
        setCancelable(isDialogCancelable())
        //去除布局内边距
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)

        val layoutId = this.getLayoutId()
        // Layout id 0 means no layout resource: createContentView must then return a view, and a
        // null result throws NullPointerException.
        if (layoutId == 0) {
            return createContentView()
                ?.also { return it }
                ?: throw NullPointerException("ContentView can not be null")
        }
        return inflater.inflate(layoutId, container, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.let {
            it()
        }
    }

    override fun onStart() {
        super.onStart()
        // With defaults, width is MATCH_PARENT, height WRAP_CONTENT, dim 0.2f, gravity CENTER. For
        // example, a 2340 px screen with an 80 px status bar and a 130 px navigation bar gives a
        // MATCH_PARENT height of 2130.
        dialog?.window?.attributes?.let {
            it.dimAmount = this.dimAmount
            it.width = this.getWidth()
            it.height = this.getHeight().run {
                // MATCH_PARENT height becomes the value from ScreenUtils.getScreenHeight() minus navigation and status bar
                // heights, keeping the dialog between the bars.
                if (this == ViewGroup.LayoutParams.MATCH_PARENT) {
                    ScreenUtils.getScreenHeight() - StatusBarUtil.getNavBarHeight() - StatusBarUtil.getStatusBarHeight()
                } else {
                    this
                }
            }
            it.gravity = this.getGravity()
            dialog?.window?.attributes = it
        }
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

    /**
     * Arguments are read first and data loaded next, so initView can use both.
     */
    protected open fun initPage(savedInstanceState: Bundle?) {
        initArguments(savedInstanceState)
        initData(savedInstanceState)
        initView()
    }

    override fun initListeners() {
        ViewLifecycle.ViewLifecycleHelper.initListeners(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
