/*
 * A lazy-loading base fragment that obtains its ViewModel by type argument, then runs the
 * inherited setup and the onViewModelReady hook.
 */
package com.dorromex.lib.lifecycle.view

import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.dorromex.lib.lifecycle.extension.getViewModelClass
import com.dorromex.lib.lifecycle.viewmodel.LibBaseViewModel
import com.dorromex.lib.view.LazyFragment

abstract class LibBaseLifecycleFragment<VM: LibBaseViewModel>: LazyFragment(), ViewModelOwner<VM> {
    lateinit protected var mViewModel: VM

    override fun initPage(savedInstanceState: Bundle?) {
        // Scoped to this fragment, so it is not shared with the host activity; it is set before
        // super.initPage reads it.
        mViewModel = ViewModelProvider(this).get(getViewModelClass())
        super.initPage(savedInstanceState)
        onViewModelReady()
    }
}
