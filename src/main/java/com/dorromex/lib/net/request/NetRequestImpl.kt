/*
 * Wraps a BaseRequest and a ResponseConverter into a chainable call whose callbacks report
 * results. Listeners are set fluently, then execute, executeWithLoading or startWithDefaultLoading
 * runs startRequest. That step skips destroyed owners, adds the User-Agent and the HttpUtil common
 * headers and fields to the request, maps each response through the converter, and subscribes.
 * Failures are mapped by dispatchException to numeric codes and passed through notifyError, which
 * may hand them to HttpUtil's global listener instead of the local ones.
 */
package com.dorromex.lib.net.request

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.dorromex.lib.extension.applyScheduler
import com.dorromex.lib.lifecycle.extension.attachLifecycle
import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.converter.ResponseConverter
import com.dorromex.lib.net.exception.BusinessErrorException
import com.dorromex.lib.net.exception.ServerException
import com.dorromex.lib.net.model.UserAgent
import com.dorromex.lib.net.retrofit.R
import com.dorromex.lib.util.LogUtil
import com.dorromex.lib.util.ResourcesUtil
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class NetRequestImpl<D>(request: BaseRequest<*>, convert: ResponseConverter<D>) :
    RequestCall<D> {
    private var errorListener: ((Int, String) -> Unit)? = null
    var completeListener: (() -> Unit)? = null
        private set
    private var lifecycleOwner: LifecycleOwner? = null
    private var successListener: ((D) -> Unit)? = null
    /**
     * Holds the loading mode of the last start, so startWithDefaultLoading repeats it; before any
     * start it is true, meaning loading mode.
     */
    private var showLoading: Boolean = true

    override val request: BaseRequest<*> = request

    private val converter: ResponseConverter<D> = convert

    companion object {
        /**
         * Computed once for the class and shared by every instance.
         */
        private val userAgent: String = UserAgent.getUserAgent();
    }

    override fun setCompleteListener(listener: () -> Unit): RequestCall<D> {
        this.completeListener = listener
        return this
    }

    override fun setErrorListener(listener: (Int, String) -> Unit): RequestCall<D> {
        this.errorListener = listener
        return this
    }

    override fun setLifecycleOwner(owner: LifecycleOwner): RequestCall<D> {
        this.lifecycleOwner = owner
        return this
    }

    override fun execute(): Disposable? {
        return this.startRequest(isLoading = false)
    }

    override fun executeWithLoading(): Disposable? {
        return this.startRequest(isLoading = true)
    }

    override fun setSuccessListener(listener: (D) -> Unit): RequestCall<D> {
        this.successListener = listener
        return this
    }

    fun startWithDefaultLoading(): Disposable? {
        return this.startRequest(isLoading = this.showLoading)
    }

    private fun startRequest(isLoading: Boolean): Disposable? {
        // Returns null without subscribing when the owner is already destroyed, so callers must
        // accept a null Disposable.
        if (this.lifecycleOwner != null &&
            this.lifecycleOwner!!.lifecycle.currentState == Lifecycle.State.DESTROYED
        ) {
            return null
        }

        this.showLoading = isLoading

        applyCommonConfig()

        var observable = this.request.execute()
            .map { response ->
                if (!response.isSuccessful) {
                    // A non-success status becomes a ServerException carrying the HTTP reason
                    // phrase, which dispatchException reports as -4, with the generic server
                    // string when the phrase is empty.
                    throw ServerException(response.message())
                }
                // In RxJava 2 a null returned from map fails the stream with NullPointerException,
                // which dispatchException reports as -5.
                this.converter.convert(this.lifecycleOwner, response)
            }

        if (isLoading) {
            // The scheduler extension is applied only in loading mode; otherwise the stream keeps
            // whatever threads request.execute() uses.
            observable = observable.applyScheduler()
        }

        val disposable = observable
            .subscribe({ data ->
                try {
                    // With no success listener the data is dropped and only the complete listener
                    // runs.
                    this.successListener?.let {
                        if (data == null) {
                            throw NullPointerException()
                        }
                        it.invoke(data)
                    }
                    this.completeListener?.invoke()
                } catch (e: Exception) {
                    LogUtil.logThrowable(e)
                    notifyError(
                        -6,
                        ResourcesUtil.getString(R.string.net_retrofit_error_handle)
                    )
                }
            }, {
                try {
                    LogUtil.logThrowable(it)
                    // The cast fails with ClassCastException for a Throwable that is not an
                    // Exception, which the catch below reports as -6.
                    dispatchException(it as Exception)
                } catch (e: Exception) {
                    LogUtil.logThrowable(e)
                    notifyError(
                        -6,
                        ResourcesUtil.getString(R.string.net_retrofit_error_handle)
                    )
                }
            })
        if (this.lifecycleOwner != null) {
            disposable.attachLifecycle(this.lifecycleOwner!!)
        }
        return disposable
    }

    private fun applyCommonConfig() {
        // A caller-set User-Agent is kept; the common headers and fields are added on every start,
        // after it.
        if (!request.getParams().containsKey("User-Agent")) {
            this.request.addParam("User-Agent", userAgent)
        }
        for ((key, value) in HttpUtil.httpConfig.commonHeaders) {
            this.request.addParam(key, value)
        }
        for ((key, value) in HttpUtil.httpConfig.commonParams) {
            this.request.addField(key, value)
        }
    }

    // Maps a failure to an error code and a localized message.
    private fun dispatchException(e: Exception) {
        // Codes: -1 unknown host, -2 connect failure, -3 timeout, -4 server status, -5 null data,
        // -7 anything else; a BusinessErrorException keeps its own code.
        when (e) {
            is BusinessErrorException -> {
                // If the business exception has no message, the !! throws and the caller's catch
                // reports -6 instead.
                this.notifyError(e.code, e.message!!)
            }
            is UnknownHostException -> {
                this.notifyError(
                    -1,
                    ResourcesUtil.getString(R.string.net_retrofit_error_net)
                )
            }
            is ConnectException -> {
                this.notifyError(
                    -2,
                    ResourcesUtil.getString(R.string.net_retrofit_error_connect)
                )
            }
            is SocketTimeoutException -> {
                this.notifyError(
                    -3,
                    ResourcesUtil.getString(R.string.net_retrofit_error_timeout)
                )
            }
            is ServerException -> {
                val message = e.message
                if (message == null || message.isEmpty()) {
                    this.notifyError(
                        -4,
                        ResourcesUtil.getString(R.string.net_retrofit_error_server)
                    )
                } else {
                    this.notifyError(-4, message)
                }
            }
            is NullPointerException -> {
                this.notifyError(
                    -5,
                    ResourcesUtil.getString(R.string.net_retrofit_error_data)
                )
            }
            else -> {
                this.notifyError(
                    -7,
                    ResourcesUtil.getString(R.string.net_retrofit_error_unknown)
                )
            }
        }
    }

    // The global listener may consume the error; otherwise the local listeners are called.
    private fun notifyError(code: Int, message: String) {
        val listener = HttpUtil.getListener()
        // The local listeners run when caching is disabled, when no global listener exists, or
        // when the global one returns false; with caching disabled the global listener is not
        // called at all.
        if (request.isCacheDisabled || listener == null || !listener(this, code, message)) {
            this.errorListener?.invoke(code, message)
            // The complete listener runs on this error path as well, but not when the global
            // listener consumes the error.
            this.completeListener?.invoke()
        }
    }
}
