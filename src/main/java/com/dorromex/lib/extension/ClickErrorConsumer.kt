/*
 * A single shared consumer that takes errors from click streams and only passes each throwable to
 * LogUtil.
 */
package com.dorromex.lib.extension

import com.dorromex.lib.util.LogUtil
import io.reactivex.functions.Consumer

// 点击事件流出错时只记录日志
internal class ClickErrorConsumer<T> private constructor() : Consumer<Throwable> {
  companion object {
    val instance = ClickErrorConsumer<Any>()
  }

  override fun accept(t: Throwable) {
    LogUtil.logThrowable(t)
  }
}
