/*
 * Extensions that register LiveData and EventChannel observers with a BaseView's lifecycleOwner,
 * so delivery follows that owner's lifecycle. observeText writes each value, null included, into a
 * TextView; the others pass values to a lambda.
 */
package com.dorromex.lib.businessweak.observe

import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.dorromex.lib.businessweak.view.BaseView
import com.dorromex.lib.lifecycle.bus.EventChannel

fun <T : CharSequence> BaseView.observeText(liveData: LiveData<T>, tv: TextView) {
    liveData.observe(this.lifecycleOwner, object : Observer<T> {
        override fun onChanged(t: T?) {
            tv.text = t
        }
    })
}

fun <T> BaseView.observeValue(liveData: LiveData<T>, observer: (T) -> Unit) {
    liveData.observe(this.lifecycleOwner, Observer(observer))
}

fun <T> BaseView.observeBus(observable: EventChannel<T>, observer: (T) -> Unit) {
    observable.observe(this.lifecycleOwner, Observer(observer))
}

/**
 * Uses the auto-unsubscribing observe of EventChannel with the view's lifecycle owner.
 */
fun <T> BaseView.observeBusAutoUnsubscribe(observable: EventChannel<T>, observer: (T) -> Unit) {
    // Unlike observeBus, this goes through EventChannel's sticky auto-unsubscribing observe.
    observable.observeStickyAutoUnsubscribe(this.lifecycleOwner, Observer(observer))
}
