/*
 * Lifecycle observer that sets a shared Ref.BooleanRef to false when its owner is destroyed, so
 * any code holding the same holder can tell the owner is gone.
 */
package com.dorromex.lib.net.converter

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.jvm.internal.Ref

class FileConvertResponseObserver() : DefaultLifecycleObserver {
    private lateinit var aliveFlag: Ref.BooleanRef

    constructor(flag: Ref.BooleanRef) : this() {
        this.aliveFlag = flag
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        aliveFlag.element = false
    }
}
