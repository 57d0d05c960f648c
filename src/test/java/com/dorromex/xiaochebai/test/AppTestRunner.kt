package com.dorromex.xiaochebai.test

import com.dorromex.backend.BackendStub
import com.yanzhenjie.permission.bridge.RequestManager
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric with the backend stand-in: one server for the whole test JVM, started before any
 * Application is created, and the app's API/H5 settings pointed at it. The backend's classes are
 * shared by the sandbox, so a test reads the same server state the app talks to.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    init {
        // Touching backend starts the shared server and sets the URL properties before any
        // Application is created.
        backend
    }

    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquirePackage("com.dorromex.backend")
            .addInstrumentedClass("com.tencent.smtt.sdk.QbSdk")
            .build()

    /**
     * AndPermission serves runtime-permission requests one at a time and waits on the one in hand;
     * a request an earlier test left unanswered would hold every later one, so each test starts
     * with a fresh request manager.
     */
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        super.beforeTest(sandbox, method, bootstrappedMethod)
        // The field is cleared on the sandbox's copy of the class, which is the one the app's code
        // uses.
        sandbox.bootstrappedClass<Any>(RequestManager::class.java).getDeclaredField("sManager")
            .apply { isAccessible = true }.set(null, null)
    }

    companion object {
        @JvmStatic
        val backend: BackendStub
            get() = BackendStub.shared.also {
                System.setProperty("app.api.url", it.baseUrl)
                System.setProperty("app.h5.url", it.h5Url)
            }
    }
}
