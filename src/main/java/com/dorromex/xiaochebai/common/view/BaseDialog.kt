/*
 * Dialog-fragment base that passes each BaseView call to a BaseViewImpl created in initArguments.
 * The helper gets the child fragment manager, so this dialog hosts its loading dialogs. It also
 * gets the view lifecycle owner, which ends at onDestroyView rather than when the fragment is
 * destroyed.
 */
package com.dorromex.xiaochebai.common.view

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.dorromex.lib.view.BaseDialogFragment
import io.reactivex.disposables.Disposable

abstract class BaseDialog : BaseDialogFragment(), BaseView {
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
        // In AndroidX, viewLifecycleOwner throws while the fragment has no view, so this line
        // needs initArguments to run after the view exists.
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
