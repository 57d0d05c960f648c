/*
 * Resolves the ViewModel class that an owner declares as its superclass's type argument.
 */
package com.dorromex.lib.lifecycle.extension

import com.dorromex.lib.lifecycle.view.ViewModelOwner
import com.dorromex.lib.lifecycle.viewmodel.LibBaseViewModel

import java.lang.reflect.ParameterizedType

@Suppress("UNCHECKED_CAST")
fun <VM : LibBaseViewModel> ViewModelOwner<VM>.getViewModelClass(): Class<VM> {
    // Only the direct superclass is read; an intermediate generic class or a type-variable
    // argument makes one of the casts fail.
    val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    return type as Class<VM>
}
