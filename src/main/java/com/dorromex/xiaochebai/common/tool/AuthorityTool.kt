/*
 * Keeps the auth token in memory, mirrored to AppCache, and makes sure many callers waiting for a
 * new token share a single refresh request. Callers queue a callback with runAfterTokenUpdate. On
 * success the new token is stored and the queued callbacks run. On failure the user is logged out
 * and the queue is dropped without running any callback.
 */
package com.dorromex.xiaochebai.common.tool

import android.os.Looper
import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.common.api.CommonApi
import com.dorromex.xiaochebai.common.cache.AppCache

object AuthorityTool {
    /**
     * Read from AppCache once, when the object is first used; later writes go through setToken,
     * which updates both.
     */
    private var token = AppCache.token
    private var updatingToken = false
    private val pendingCallbacks = arrayListOf<() -> Unit>()

    fun clearToken() {
        setToken("")
        AppCache.uid = null
    }

    fun getToken(): String {
        return token
    }

    fun setToken(value: String) {
        token = value

        AppCache.token = value
    }

    @Synchronized
    fun runAfterTokenUpdate(callback: () -> Unit) {
        pendingCallbacks.add(callback)
        LogUtil.logInfo("mWaitUpdateTokenSuccessBlockList size is ${pendingCallbacks.size}.")

        // Only a caller arriving while no refresh is in flight starts the request; later callers
        // just wait in the queue.
        if (!updatingToken) {
            updatingToken = true
            requestTokenUpdate()
        }
    }

    private fun requestTokenUpdate() {
        val request = CommonApi.getUpdateToken()
            .setSuccessListener { result ->
                LogUtil.logInfo("刷新token成功")
                setToken(result.token)

                // The queue is taken and the flag reset under the lock, then the callbacks run, so
                // a callback that calls back in here queues for a new refresh.
                val callbacks = synchronized(AuthorityTool) {
                    ArrayList(pendingCallbacks).also {
                        pendingCallbacks.clear()
                        updatingToken = false
                    }
                }
                callbacks.forEach { action ->
                    action()
                }
            }
            .setErrorListener { _, message ->
                LogUtil.logInfo("刷新token失败")
                LogoutTool.logout(message)

                synchronized(AuthorityTool) {
                    pendingCallbacks.clear()
                    updatingToken = false
                }
            }

        // On the main thread the request runs with a loading indicator, and on other threads it
        // runs without one.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            request.executeWithLoading()
        } else {
            request.execute()
        }
    }
}
