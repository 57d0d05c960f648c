/*
 * Builds one configured OkHttpClient with a Retrofit instance on top of it, and exposes the
 * Retrofit-created HttpMethod interface for making requests. Callers set timeouts, interceptors
 * and log level on the nested Builder, whose build passes everything to the constructor. The init
 * block assembles OkHttp first, then Retrofit, then httpMethod. Retrofit creates every call
 * through newCallWithTimeouts, so a request can carry headers that override its timeouts; those
 * headers are read, stripped and applied on a client derived from the shared one.
 */
package com.dorromex.lib.net

import androidx.collection.ArrayMap
import com.dorromex.lib.net.model.HttpMethod
import com.dorromex.lib.net.model.SslConfig
import com.dorromex.lib.util.AppUtil
import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import java.io.File
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import okhttp3.Cache
import okhttp3.Call
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HttpClient(
    baseUrl: String,
    interceptors: List<Interceptor>,
    networkInterceptors: List<Interceptor>,
    private val connectTimeout: Long,
    private val readTimeout: Long,
    private val writeTimeout: Long,
    retryOnConnectionFailure: Boolean,
    useCookieJar: Boolean,
    useCache: Boolean,
    logLevel: HttpLoggingInterceptor.Level,
    val commonHeaders: ArrayMap<String, String>,
    val commonParams: ArrayMap<String, String>,
    sslParam: SslConfig,
    hostnameVerifier: HostnameVerifier
) {
    /**
     * Shared base client; per-request overrides derive from it through newBuilder, so they keep
     * its interceptors, cookie jar, cache and SSL setup.
     */
    private val okHttpClient: OkHttpClient
    private val retrofit: Retrofit
    val httpMethod: HttpMethod

    init {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
        builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS)
        builder.writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
        builder.retryOnConnectionFailure(retryOnConnectionFailure)
        interceptors.forEach {
            builder.addInterceptor(it)
        }
        networkInterceptors.forEach {
            builder.addNetworkInterceptor(it)
        }
        // Enabling cookies or the cache reads AppUtil.context, so that context must be available
        // before construction.
        if (useCookieJar) {
            builder.cookieJar(
                PersistentCookieJar(
                    SetCookieCache(),
                    SharedPrefsCookiePersistor(AppUtil.context)
                )
            )
        }
        if (useCache) {
            // Disk cache of 10 * 1024 * 1024 = 10485760 bytes in an okhttp folder under the app's
            // cache directory.
            builder.cache(Cache(File(AppUtil.context.cacheDir, "okhttp"), 10 * 1024 * 1024L))
        }
        // The logging interceptor is added after the caller's interceptors, so it sees each
        // request after they have run.
        if (logLevel != HttpLoggingInterceptor.Level.NONE) {
            val logInterceptor = HttpLoggingInterceptor(NetLogger)
            logInterceptor.level = logLevel
            builder.addInterceptor(logInterceptor)
        }
        builder.sslSocketFactory(sslParam.sslSocketFactory, sslParam.trustManager)
        builder.hostnameVerifier(hostnameVerifier)
        okHttpClient = builder.build()

        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .callFactory(object : Call.Factory {
                override fun newCall(request: Request): Call {
                    return newCallWithTimeouts(request)
                }
            })
            .build()
        httpMethod = retrofit.create(HttpMethod::class.java)
    }

    /**
     * Header values are milliseconds, and 0 means use the client default. For example,
     * singleRequestReadTimeOut: 30000 with a default readTimeout of 10000 gives connect 10000,
     * read 30000 and write 10000 on a derived client. A value that is not numeric makes toLong
     * throw NumberFormatException.
     */
    private fun newCallWithTimeouts(request: Request): Call {
        val builder = request.newBuilder()

        var singleRequestConnectTimeOut = 0L
        request.header("singleRequestConnectTimeOut")?.let {
            singleRequestConnectTimeOut = it.toLong()
            // A value equal to the default is reset to 0, so no derived client is built when
            // nothing would change.
            if (singleRequestConnectTimeOut == connectTimeout) {
                singleRequestConnectTimeOut = 0L
            }
            builder.removeHeader("singleRequestConnectTimeOut")
        }

        var singleRequestReadTimeOut = 0L
        request.header("singleRequestReadTimeOut")?.let {
            singleRequestReadTimeOut = it.toLong()

            if (singleRequestReadTimeOut == readTimeout) {
                singleRequestReadTimeOut = 0L
            }
            builder.removeHeader("singleRequestReadTimeOut")
        }

        var singleRequestWriteTimeOut = 0L
        request.header("singleRequestWriteTimeOut")?.let {
            singleRequestWriteTimeOut = it.toLong()
            if (singleRequestWriteTimeOut == writeTimeout) {
                singleRequestWriteTimeOut = 0L
            }
            builder.removeHeader("singleRequestWriteTimeOut")
        }

        // The sum is a quick test of whether any override survived the reset to 0.
        return if (singleRequestConnectTimeOut + singleRequestReadTimeOut + singleRequestWriteTimeOut > 0) {
            // newBuilder shares the base client's connection pool and dispatcher, so building a
            // client for one call stays cheap.
            okHttpClient.newBuilder()
                .connectTimeout(
                    if (singleRequestConnectTimeOut == 0L) connectTimeout else singleRequestConnectTimeOut,
                    TimeUnit.MILLISECONDS
                )  // default connectTimeout
                .readTimeout(
                    if (singleRequestReadTimeOut == 0L) readTimeout else singleRequestReadTimeOut,
                    TimeUnit.MILLISECONDS
                )  // default readTimeout
                .writeTimeout(
                    if (singleRequestWriteTimeOut == 0L) writeTimeout else singleRequestWriteTimeOut,
                    TimeUnit.MILLISECONDS
                ) // default writeTimeout
                .build()
                .newCall(builder.build())

        } else {
            // No header differed from its default here, so the shared client sends the request
            // with those headers stripped.
            okHttpClient.newCall(builder.build())
        }
    }


    /**
     * retryOnConnectionFailure, useCookieJar, useCache and networkInterceptors have no setters
     * here, so build always passes their defaults.
     */
    class Builder {

        private var retryOnConnectionFailure = false
        private var useCookieJar = false
        private var useCache = false
        /**
         * An empty baseUrl makes Retrofit.Builder.baseUrl throw during HttpClient construction, so
         * baseUrl must be called first.
         */
        private var baseUrl: String = ""
        private var interceptors = ArrayList<Interceptor>()
        private var networkInterceptors = ArrayList<Interceptor>()
        /**
         * All three defaults are passed to OkHttp in milliseconds.
         */
        private var connectTimeout = 10000L //默认超时时间10秒
        private var readTimeout = 10000L
        private var writeTimeout = 10000L
        private var logLevel = HttpLoggingInterceptor.Level.NONE
        private val commonHeaders = ArrayMap<String, String>()
        private val commonParams = ArrayMap<String, String>()
        /**
         * The SSL config and hostname verifier always come from NetDefaults; no setter here
         * replaces them.
         */
        private var sslParam = NetDefaults.Defaults.defaultSslConfig()
        private var hostnameVerifier = NetDefaults.Defaults.defaultHostnameVerifier()

        fun baseUrl(url: String): Builder {
            baseUrl = url
            return this
        }

        fun addInterceptor(interceptor: Interceptor): Builder {
            interceptors.add(interceptor)
            return this
        }

        /**
         * Rejects zero and negative values, so every configured default stays positive. This also
         * keeps the 0 meaning use default in newCallWithTimeouts unambiguous.
         */
        fun connectTimeout(connectTimeout: Long): Builder {
            if (connectTimeout <= 0L) {
                throw IllegalArgumentException("connect timeout must Greater than 0")
            }
            this.connectTimeout = connectTimeout
            return this
        }

        fun readTimeout(readTimeout: Long): Builder {
            if (readTimeout <= 0L) {
                throw IllegalArgumentException("read timeout must Greater than 0")
            }
            this.readTimeout = readTimeout
            return this
        }

        fun writeTimeout(writeTimeout: Long): Builder {
            if (writeTimeout <= 0L) {
                throw IllegalArgumentException("write timeout must Greater than 0")
            }
            this.writeTimeout = writeTimeout
            return this
        }

        /**
         * Any level other than NONE makes init add a logging interceptor that writes through
         * NetLogger.
         */
        fun logLevel(level: HttpLoggingInterceptor.Level): Builder {
            this.logLevel = level
            return this
        }

        /**
         * Collections are handed over by reference. commonHeaders and commonParams remain the same
         * map objects in the built client. Interceptors added to this Builder afterwards are
         * ignored, because init has already copied them into OkHttp.
         */
        fun build(): HttpClient {
            return HttpClient(
                baseUrl,
                interceptors,
                networkInterceptors,
                connectTimeout,
                readTimeout,
                writeTimeout,
                retryOnConnectionFailure,
                useCookieJar,
                useCache,
                logLevel,
                commonHeaders,
                commonParams,
                sslParam,
                hostnameVerifier
            )
        }
    }

}
