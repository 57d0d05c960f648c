/*
 * Shared BaseView implementation that keeps at most one LoadingDialog, shown through the given
 * fragment manager. It forwards toast requests to ToastUtil.
 */
package com.dorromex.xiaochebai.common.view

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.dorromex.lib.util.ToastUtil
import com.dorromex.xiaochebai.common.dialog.LoadingDialog
import io.reactivex.disposables.Disposable

class BaseViewImpl(
    override val hostFragmentManager: FragmentManager,
    override val lifecycleOwner: LifecycleOwner
) : BaseView {
    private var dialog: LoadingDialog? = null

    /**
     * Only a dialog shown by showLoadingDialog receives the disposable. When no dialog is showing
     * it is kept nowhere, so call this after showing.
     */
    override fun addDisposable(disposable: Disposable) {
        dialog?.setDisposable(disposable)
    }

    override fun showLoadingDialog(msg: String) {
        // msg is not passed to the dialog. A second call dismisses the previous dialog and replaces it.
        dialog?.dismissSafely()
        LoadingDialog()
            .apply {
                show(this@BaseViewImpl.hostFragmentManager)
            }
            .let {
                dialog = it
            }
    }

    override fun hideLoadingDialog() {
        dialog?.dismissSafely()
        // Clearing the field makes later addDisposable and hideLoadingDialog calls do nothing
        // until the next show.
        dialog = null
    }

    override fun showToast(msg: CharSequence) {
        ToastUtil.showMessage(msg)
    }

    override fun showMessageRes(msgRes: Int) {
        ToastUtil.showToast(msgRes)
    }
}
