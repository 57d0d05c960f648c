/*
 * Gives dialog pages a view model plus the shared page behaviour by forwarding every BaseView call
 * to a BaseViewImpl that is built on the child fragment manager and the view lifecycle owner.
 * initPage creates that delegate, runs the base page setup, and then wires the view model's events
 * to toasts, loading dialogs and the status layout.
 */
package com.dorromex.xiaochebai.common.lifecycle

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.dorromex.lib.lifecycle.view.LibBaseLifecycleDialog
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.view.BaseView
import com.dorromex.xiaochebai.common.view.BaseViewImpl
import com.dorromex.xiaochebai.common.widget.StatusLayout
import io.reactivex.disposables.Disposable

abstract class BaseLifecycleDialog<VM: BaseEventViewModel>: LibBaseLifecycleDialog<VM>(), BaseView {
    private lateinit var baseView: BaseView

    override fun showLoadingDialog(msg: String) {
        baseView.showLoadingDialog(msg)
    }

    /**
     * Finds the view with id statusLayout. It returns null when there is none, and the observer
     * then skips the status events. requireView throws if the view does not exist yet.
     */
    protected open fun getStatusLayout(): StatusLayout? {
        return requireView().findViewById(R.id.statusLayout)
    }

    override fun showMessageRes(resId: Int) {
        baseView.showMessageRes(resId)
    }

    /**
     * This is read from the delegate, so it throws until initPage has set baseView.
     */
    override val lifecycleOwner: LifecycleOwner
        get() = baseView.lifecycleOwner

    override val hostFragmentManager: FragmentManager
        get() = baseView.hostFragmentManager

    override fun addDisposable(disposable: Disposable) {
        baseView.addDisposable(disposable)
    }

    override fun hideLoadingDialog() {
        baseView.hideLoadingDialog()
    }

    override fun showToast(msg: CharSequence) {
        baseView.showToast(msg)
    }

    override fun initPage(bundle: Bundle?) {
        // Must run before super.initPage and the observer: every BaseView call here delegates to
        // baseView, and a lateinit read before this throws.
        baseView = BaseViewImpl(childFragmentManager, viewLifecycleOwner)
        super.initPage(bundle)

        // The observer is created last and given this dialog, so its callbacks run through the
        // delegating overrides above.
        CommonLifecycleViewObserver(this, mViewModel, getStatusLayout())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
