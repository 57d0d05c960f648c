/*
 * Builds the defaults that HttpClient.Builder falls back to. defaultSslConfig asks the platform
 * for its default trust manager, creates a TLS SSLContext around it and stores both the context's
 * socket factory and that same trust manager in a new SslConfig. defaultHostnameVerifier hands
 * back the platform's own verifier.
 */
package com.dorromex.lib.net

import com.dorromex.lib.net.model.SslConfig
import java.security.KeyStore
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Defaults of HttpClient.Builder: the system's trusted certificates and host name check.
 */
object NetDefaults {
    object Defaults {
        fun defaultSslConfig(): SslConfig {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            factory.init(null as KeyStore?)
            // first() throws if the factory yields no X509TrustManager. The same instance is
            // stored in SslConfig, next to the socket factory built from it.
            val trustManager = factory.trustManagers.filterIsInstance<X509TrustManager>().first()
            val context = SSLContext.getInstance("TLS")
            // Null key managers offer no client certificate, and a null SecureRandom uses the
            // default source.
            context.init(null, arrayOf(trustManager), null)
            return SslConfig().apply {
                sslSocketFactory = context.socketFactory
                this.trustManager = trustManager
            }
        }

        fun defaultHostnameVerifier(): HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
    }
}
