/*
 * Closes the receiver and logs any Exception from close instead of rethrowing it.
 */
package com.dorromex.lib.extension

import com.dorromex.lib.util.LogUtil
import java.io.Closeable

fun Closeable.safeClose() {
  try {
    this.close()
  } catch (e: Exception) {
    LogUtil.logThrowable(e)
  }
}
