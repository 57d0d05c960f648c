/*
 * Shows a 72dp square loading spinner that back presses and outside taps cannot close, so only its
 * close button or code can dismiss it. A caller can hand it a Disposable, and safeDisposable is
 * applied to it when the dialog is dismissed.
 */
package com.dorromex.xiaochebai.common.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.widget.ImageButton
import com.dorromex.lib.extension.safeDisposable
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.view.BaseDialog
import com.dorromex.xiaochebai.common.widget.LoadingView
import io.reactivex.disposables.Disposable

class LoadingDialog : BaseDialog() {
    private var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.common_dialog_loading
    }

    override fun getWidth(): Int {
        return ResourcesUtil.getDimensionPixelSize(R.dimen.dp_72)
    }

    override fun getHeight(): Int {
        return ResourcesUtil.getDimensionPixelSize(R.dimen.dp_72)
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun isCanceledOnTouchOutside(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()

        requireView().findViewById<ImageButton>(R.id.ibClose).onClick { dismissSafely() }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        requireView().findViewById<LoadingView>(R.id.loadingView).show()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Runs on any dismissal, whether by the close button or by code, and if setDisposable was
        // never called nothing is disposed.
        disposable?.safeDisposable()
    }

    /**
     * Only the latest Disposable is kept, and setting another replaces the earlier one without
     * disposing it.
     */
    fun setDisposable(disposable: Disposable) {
        this.disposable = disposable
    }
}
