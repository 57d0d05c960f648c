/*
 * Holds the socket factory and trust manager used for TLS connections.
 */
package com.dorromex.lib.net.model

import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class SslConfig {
    /**
     * Both fields are lateinit, so reading one before it is assigned throws.
     */
    lateinit var sslSocketFactory: SSLSocketFactory
    lateinit var trustManager: X509TrustManager
}
