package com.dorromex.xiaochebai.test

import com.dorromex.backend.BackendStub
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration

/**
 * Robolectric with the backend stand-in: one server for the whole test JVM, started before any
 * Application is created, and the app's API/H5 settings pointed at it. The backend's classes are
 * shared by the sandbox, so a test reads the same server state the app talks to.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        backend
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.dorromex.backend")
            .addInstrumentedClass("com.tencent.smtt.sdk.QbSdk")
            .build()

    companion object {
        @JvmStatic
        val backend: BackendStub
            get() = BackendStub.shared.also {
                System.setProperty("app.api.url", it.baseUrl)
                System.setProperty("app.h5.url", it.h5Url)
            }
    }
}
