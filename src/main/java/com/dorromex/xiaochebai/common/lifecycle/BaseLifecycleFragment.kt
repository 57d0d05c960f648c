/*
 * Makes a fragment page a BaseView by forwarding toasts, message resources, loading dialogs,
 * disposables, the lifecycle owner and the host fragment manager to a BaseViewImpl. initPage
 * builds that delegate from the child fragment manager and the view lifecycle owner, runs the base
 * setup, and then attaches the observer so view model events drive these same calls. Any BaseView
 * member used before initPage throws, because the delegate is a lateinit property.
 */
package com.dorromex.xiaochebai.common.lifecycle

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.dorromex.lib.lifecycle.view.LibBaseLifecycleFragment
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.view.BaseView
import com.dorromex.xiaochebai.common.view.BaseViewImpl
import com.dorromex.xiaochebai.common.widget.StatusLayout
import io.reactivex.disposables.Disposable

/**
 * VM must extend BaseEventViewModel because the observer reads its event streams.
 */
abstract class BaseLifecycleFragment<VM : BaseEventViewModel> : LibBaseLifecycleFragment<VM>(), BaseView {
    private lateinit var baseView: BaseView

    override fun showLoadingDialog(msg: String) {
        baseView.showLoadingDialog(msg)
    }

    override fun showMessageRes(resId: Int) {
        baseView.showMessageRes(resId)
    }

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
        // Set before super.initPage, whose page hooks and onViewModelReady already go through the
        // delegating overrides that read this lateinit property.
        baseView = BaseViewImpl(childFragmentManager, viewLifecycleOwner)
        super.initPage(bundle)

        // Observers bind to viewLifecycleOwner, so they follow the view, not the whole fragment
        // instance.
        CommonLifecycleViewObserver(this, mViewModel, getStatusLayout())
    }

    /**
     * Returns null when the layout has no view with id statusLayout, and the four status events
     * then stay unobserved. Subclasses can override this to supply another layout. requireView
     * throws before the view exists.
     */
    protected open fun getStatusLayout(): StatusLayout? {
        return requireView().findViewById(R.id.statusLayout)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
