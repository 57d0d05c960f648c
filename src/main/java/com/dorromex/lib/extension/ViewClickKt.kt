/*
 * Clicks arrive through an RxBinding stream that passes only the first click in each window of
 * duration milliseconds; stream errors go to ClickErrorConsumer to be logged.
 */
package com.dorromex.lib.extension

import android.annotation.SuppressLint
import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import java.util.concurrent.TimeUnit

/**
 *  @描述: 点击事件耗时防抖
 */
@SuppressLint("CheckResult")
fun View.onClick(duration: Long = 1000, click: (View) -> Unit) {
  this.clicks()
          .throttleFirst(duration, TimeUnit.MILLISECONDS)
          .subscribe(
                  { click(this) },
                  ClickErrorConsumer.instance
          )
}
