/*
 * Lazy-loading fragment base whose view calls go to a BaseViewImpl: loading dialogs, toasts and
 * disposables. Until initArguments has run, each of these calls throws on the uninitialized
 * lateinit field.
 */
package com.dorromex.xiaochebai.common.view

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.dorromex.lib.view.LazyFragment
import io.reactivex.disposables.Disposable

/**
 * Same delegation as BaseDialog, built on LazyFragment.
 */
abstract class BaseFragment : LazyFragment(), BaseView {
    private lateinit var mBaseView: BaseView

    override val hostFragmentManager: FragmentManager
        get() {
            return mBaseView.hostFragmentManager
        }

    override val lifecycleOwner: LifecycleOwner
        get() {
            return mBaseView.lifecycleOwner
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        // The child fragment manager hosts loading dialogs inside this fragment. AndroidX only
        // gives viewLifecycleOwner while a view exists, and it ties lifecycleOwner to the view
        // rather than to the fragment.
        mBaseView = BaseViewImpl(childFragmentManager, viewLifecycleOwner)
    }

    override fun addDisposable(disposable: Disposable) {
        mBaseView.addDisposable(disposable)
    }

    override fun showLoadingDialog(msg: String) {
        mBaseView.showLoadingDialog(msg)
    }

    override fun hideLoadingDialog() {
        mBaseView.hideLoadingDialog()
    }

    override fun showToast(msg: CharSequence) {
        mBaseView.showToast(msg)
    }

    override fun showMessageRes(msgRes: Int) {
        mBaseView.showMessageRes(msgRes)
    }
}
