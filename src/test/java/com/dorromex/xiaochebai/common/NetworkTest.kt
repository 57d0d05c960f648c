/*
 * Drives the network layer end to end against the backend held by AppTestRunner, which records
 * each request with its method, path, headers, query and body. The @Before hook signs a user in,
 * so every request can carry a token header. The cases cover token refresh and retry, the
 * logged-out code clearing the session, business errors reaching the error listener, JSON body and
 * array conversion, image upload and cancellation tied to a lifecycle owner. Answers arrive
 * asynchronously, so each test polls with waitFor instead of asserting right after execute.
 */
package com.dorromex.xiaochebai.common

import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.Lifecycle
import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.xiaochebai.common.api.CommonApi
import com.dorromex.xiaochebai.common.converter.JsonArrayConverter
import com.dorromex.xiaochebai.common.converter.asResponseString
import com.dorromex.xiaochebai.common.tool.HttpTool
import com.dorromex.xiaochebai.common.tool.UploadImageTool
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.constant.UploadImageType
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.signIn
import com.dorromex.xiaochebai.test.TestOwner
import com.dorromex.xiaochebai.test.waitFor
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.URL

/** The app's network layer (HttpUtil, NetRequestImpl, HttpTool, AuthorityTool, LogoutTool) against the backend stand-in. */
@RunWith(AppTestRunner::class)
class NetworkTest {
    private val backend = AppTestRunner.backend
    /**
     * JUnit builds a new instance for each test, so this file is rewritten before every one.
     */
    private val file = File(RuntimeEnvironment.getApplication().cacheDir, "a.jpg").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }

    @Before
    fun signInUser() {
        signIn("13800000002")
    }

    @Test
    fun expiredTokenIsRefreshedAndTheSameRequestRetried() {
        val old = AuthorityTool.getToken()
        // After this, the next sts call with the old token is answered as expired, which the layer
        // must handle by refreshing and resending.
        backend.expireToken(old)
        var url: String? = null
        CommonApi.getOssSts(UploadImageType.AVATAR, file, "image/jpeg").setSuccessListener { url = it.url }.executeWithLoading()
        waitFor { url != null }

        val sts = backend.requestsTo("v1.0/oss/sts")
        // The second-to-last sts request is the first attempt with the old token; the last is the
        // resend carrying the new token, which must also be stored in AppCache.
        assertEquals(old, sts[sts.size - 2].headers["token"])
        assertEquals(AuthorityTool.getToken(), sts.last().headers["token"])
        assertNotEquals(old, AuthorityTool.getToken())
        assertEquals(AuthorityTool.getToken(), AppCache.token)
    }

    @Test
    fun loggedOutCodeLogsOutInsteadOfReachingTheCaller() {
        // Code 10014 is the one this layer turns into a logout: the session is cleared and the
        // error listener is skipped, so the test waits on the token instead of on error.
        backend.failNext("v1.0/oss/sts", 10014, "signed in elsewhere")
        var error: Int? = null
        CommonApi.getOssSts(UploadImageType.AVATAR, file, "image/jpeg").setErrorListener { code, _ -> error = code }.executeWithLoading()
        waitFor { AuthorityTool.getToken().isEmpty() }

        assertNull(AppCache.uid)
        assertEquals("", AppCache.token)
        // error stays null only if the listener never ran, since any call would set a code.
        assertNull(error)
    }

    @Test
    fun businessErrorReachesTheErrorListener() {
        // Any other code passes through unchanged with its message, and the token survives it.
        backend.failNext("v1.0/oss/sts", 20001, "bad object")
        var error: Pair<Int, String>? = null
        CommonApi.getOssSts(UploadImageType.AVATAR, file, "image/jpeg").setErrorListener { code, message -> error = code to message }.executeWithLoading()
        waitFor { error != null }

        assertEquals(20001 to "bad object", error)
        assertTrue(AuthorityTool.getToken().isNotEmpty())
    }

    @Test
    fun jsonBodyStringAndArrayAnswersAreConverted() {
        var message: String? = null
        // postJson serialises the putString fields into a JSON body, which is checked below by
        // substring on the recorded request.
        HttpUtil.postJson("v1.0/sms").putString("phone", "13800000008").asResponseString(false)
            .setSuccessListener { message = it }.executeWithLoading()
        waitFor { message != null }
        assertTrue(backend.requestsTo("v1.0/sms").last().body.contains("\"phone\":\"13800000008\""))
        assertTrue(backend.lastSmsCode("13800000008") != null)

        backend.addContact(AppCache.uid!!, "Li", "13900000000")
        var contacts: ArrayList<Contact>? = null
        val request = HttpUtil.get("v1.0/user/contact")
        // Headers are applied by hand because this request is not built through CommonApi; the
        // contact is stored under the signed-in uid, so the backend has to identify the user from
        // these headers.
        HttpTool.applyRequestHeaders(request, true)
        NetRequestImpl(request, JsonArrayConverter(Contact::class.java)).setSuccessListener { contacts = it }.executeWithLoading()
        waitFor { contacts != null }
        assertTrue(contacts!!.any { it.name == "Li" && it.phone == "13900000000" })
    }

    /**
     * Defaults on every property give Contact a no-argument constructor; the converter is handed
     * only the class.
     */
    class Contact {
        var name = ""
        var phone = ""
    }

    @Test
    fun uploadedImagesAddressKeepsItsPortAndLoadsItsBytes() {
        val image = File(RuntimeEnvironment.getApplication().cacheDir, "b.jpg")
        // A real encoded bitmap, so the file is a valid JPEG and not arbitrary bytes.
        image.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        var urls: List<String>? = null
        UploadImageTool.upload(UploadImageType.AVATAR, listOf(Uri.fromFile(image)), { urls = it }, {})
        waitFor { urls != null }

        // Locking on backend guards this read against requests recorded from another thread.
        val put = synchronized(backend) { backend.requests.last { it.method == "PUT" } }
        assertEquals("image/jpeg", put.headers["content-type"])
        assertTrue(put.path.contains("avatar"))
        // The returned URL is fetched directly; its bytes match the stored upload only if it kept
        // the right host and port.
        assertArrayEquals(backend.upload(urls!!.single())!!.bytes, URL(urls!!.single()).readBytes())
    }

    @Test
    fun requestIsCancelledWithItsOwner() {
        val owner = TestOwner()
        var called = false
        val sent = backend.requestsTo("v1.0/oss/sts").size
        // With a live owner, executeWithLoading returns the in-flight Disposable, and the !!
        // asserts that it did.
        val inFlight = CommonApi.getOssSts(UploadImageType.AVATAR, file, "image/jpeg").setLifecycleOwner(owner)
            .setSuccessListener { called = true }.setErrorListener { _, _ -> called = true }.executeWithLoading()!!
        // waits without running the main looper, so the answer cannot be delivered before the owner goes
        val end = System.currentTimeMillis() + 10_000
        // Polls for up to ten seconds until the backend has recorded the request, so the owner is
        // destroyed while the call is in flight.
        while (backend.requestsTo("v1.0/oss/sts").size == sent && System.currentTimeMillis() < end) Thread.sleep(10)
        owner.registry.currentState = Lifecycle.State.DESTROYED
        // The sleep gives the answer time to come back, and idling then runs anything posted;
        // neither listener may have run.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertTrue(inFlight.isDisposed)
        assertTrue(!called)

        // an owner already destroyed sends nothing
        val late = CommonApi.getOssSts(UploadImageType.AVATAR, file, "image/jpeg").setLifecycleOwner(owner)
            .setSuccessListener { called = true }.executeWithLoading()
        // A null return means the request was refused before sending; the count below confirms
        // that only the first call reached the backend.
        assertNull(late)
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(sent + 1, backend.requestsTo("v1.0/oss/sts").size)
        assertTrue(!called)
    }
}
