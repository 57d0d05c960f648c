/*
 * A base dialog fragment that builds its ViewModel from the declared type argument, runs the
 * inherited page setup, and then signals onViewModelReady.
 */
package com.dorromex.lib.lifecycle.view

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.dorromex.lib.lifecycle.extension.getViewModelClass
import com.dorromex.lib.lifecycle.viewmodel.LibBaseViewModel
import com.dorromex.lib.view.BaseDialogFragment

abstract class LibBaseLifecycleDialog<VM: LibBaseViewModel>: BaseDialogFragment(), ViewModelOwner<VM> {
    lateinit protected var mViewModel: VM

    override fun initPage(savedInstanceState: Bundle?) {
        // The ViewModel is scoped to this dialog and is set before super.initPage, which may read
        // it.
        mViewModel = ViewModelProvider(this).get(getViewModelClass())
        super.initPage(savedInstanceState)
        onViewModelReady()
    }
}
