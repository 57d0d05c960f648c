/*
 * A base activity that creates its ViewModel from the subclass's type argument before the
 * inherited page setup runs, then calls onViewModelReady.
 */
package com.dorromex.lib.lifecycle.view

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.dorromex.lib.lifecycle.extension.getViewModelClass
import com.dorromex.lib.lifecycle.viewmodel.LibBaseViewModel
import com.dorromex.lib.view.LibBaseActivity

abstract class LibBaseLifecycleActivity<VM: LibBaseViewModel> : LibBaseActivity(), ViewModelOwner<VM> {
    lateinit protected var mViewModel: VM

    override fun initPage(savedInstanceState: Bundle?) {
        // Assigned before super.initPage so that code it reaches can read the lateinit mViewModel;
        // ViewModelProvider scopes it to this activity.
        mViewModel = ViewModelProvider(this).get(getViewModelClass())
        super.initPage(savedInstanceState)
        onViewModelReady()
    }
}
