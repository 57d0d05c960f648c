/*
 * Base activity that implements the BaseView members it overrides by forwarding them to a
 * BaseViewImpl built in initArguments. initArguments also hooks a CommonLifecycleViewObserver to
 * the activity, its view model and the status layout. Each getResources call also asks AutoSize to
 * convert the global density.
 */
package com.dorromex.xiaochebai.common.lifecycle

import android.content.res.Resources
import android.os.Bundle
import androidx.annotation.StringRes
import com.dorromex.lib.lifecycle.view.LibBaseLifecycleActivity
import com.dorromex.lib.util.AppUtil
import com.dorromex.xiaochebai.common.R
import com.dorromex.xiaochebai.common.view.BaseView
import com.dorromex.xiaochebai.common.view.BaseViewImpl
import com.dorromex.xiaochebai.common.widget.StatusLayout
import io.reactivex.disposables.Disposable
import me.jessyan.autosize.AutoSizeCompat

abstract class BaseLifecycleActivity<VM : BaseEventViewModel> :
    LibBaseLifecycleActivity<VM>(),
    BaseView {

    /**
     * Assigned in initArguments; any forwarded call before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mBaseView: BaseView

    override fun initArguments(savedInstanceState: Bundle?) {
        super.initArguments(savedInstanceState)

        mBaseView = BaseViewImpl(supportFragmentManager, this)

        CommonLifecycleViewObserver(this, mViewModel, getStatusLayout())
    }

    override fun getResources(): Resources {
        // The conversion goes through AppUtil.runOnUiThread; the value returned is
        // super.getResources() whether or not the conversion has run yet.
        AppUtil.runOnUiThread {
            AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources())
        }
        return super.getResources()
    }

    override val hostFragmentManager get() = mBaseView.hostFragmentManager

    override val lifecycleOwner get() = mBaseView.lifecycleOwner

    override fun addDisposable(disposable: Disposable) = mBaseView.addDisposable(disposable)

    override fun showLoadingDialog(msg: String) = mBaseView.showLoadingDialog(msg)

    override fun hideLoadingDialog() = mBaseView.hideLoadingDialog()

    override fun showMessageRes(@StringRes strResId: Int) = mBaseView.showMessageRes(strResId)

    override fun showToast(msg: CharSequence) = mBaseView.showToast(msg)

    /**
     * Open so subclasses can give the observer a different status layout; by default it looks up
     * R.id.statusLayout.
     */
    protected open fun getStatusLayout() = findViewById<StatusLayout>(R.id.statusLayout)
}
