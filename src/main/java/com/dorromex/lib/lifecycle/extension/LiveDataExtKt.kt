/*
 * Sets a MutableLiveData value directly on the main thread and queues it otherwise.
 */
package com.dorromex.lib.lifecycle.extension

import android.os.Looper

import androidx.lifecycle.MutableLiveData

/**
 * @desc： setValue只能在主线程使用，因此在主线程调用setValue，其他线程调用postValue
 */
fun <T> MutableLiveData<T>.post(value: T) {
    // A thread without a Looper yields null here, so it takes the postValue path.
    if (Looper.myLooper() == Looper.getMainLooper()) {
        setValue(value)
    } else {
        postValue(value)
    }
}
