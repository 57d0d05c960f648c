/*
 * Activity base that passes the app's view calls to a BaseViewImpl built in initArguments. These
 * calls cover the loading dialog, toasts, disposables, the host fragment manager and the lifecycle
 * owner. The helper gets the support fragment manager and the activity itself as lifecycle owner.
 * Each time resources are read, the activity also asks AutoSize to convert the density.
 */
package com.dorromex.xiaochebai.common.view

import android.content.res.Resources
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import com.dorromex.lib.util.AppUtil
import com.dorromex.lib.view.LibBaseActivity
import io.reactivex.disposables.Disposable
import me.jessyan.autosize.AutoSizeCompat

abstract class BaseActivity : LibBaseActivity(), BaseView {
    /**
     * Only initArguments sets this field. Every BaseView member here reads it, so calling one
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mBaseView: BaseView

    override val hostFragmentManager: FragmentManager
        get() {
            return mBaseView.hostFragmentManager
        }

    override val lifecycleOwner: LifecycleOwner
        get() {
            return mBaseView.lifecycleOwner
        }

    override fun getResources(): Resources {
        // The conversion is handed to AppUtil.runOnUiThread, and the resources are returned
        // straight after.
        AppUtil.runOnUiThread {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        }
        return super.getResources()
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        mBaseView = BaseViewImpl(supportFragmentManager, this)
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
