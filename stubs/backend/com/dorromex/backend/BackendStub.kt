// Stand-in for the app's backend, which cannot be had here: a small HTTP server on 127.0.0.1 that
// keeps real state in memory and computes its answers from what the app sends. Built for the tests
// and the start command (test classpath only); seed data lives in stubs/backend/seed.json.
// The endpoints are in BackendApi.kt; this file holds the server, the state and the test hooks.
package com.dorromex.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.random.Random

/** Finds stubs/backend/seed.json from the working directory upwards (Maven runs tests in app/). */
fun defaultSeed(): File {
    System.getProperty("backend.seed")?.let { return File(it) }
    var dir: File? = File(System.getProperty("user.dir")).absoluteFile
    while (dir != null) {
        val f = File(dir, "stubs/backend/seed.json")
        if (f.isFile) return f
        dir = dir.parentFile
    }
    error("stubs/backend/seed.json not found from ${System.getProperty("user.dir")} upwards")
}

class User(val uid: String, var phone: String, var openid: String = "") {
    var nickname = ""
    var avatar = ""
    var sex = 0
    var birthday = ""
    val favourites = LinkedHashSet<Int>()
    val contacts = ArrayList<Contact>()
}

class Token(val value: String, val uid: String, var expiresAt: Long) {
    var replaced = false    // refreshed by PUT token: answers 10009, may still be refreshed
    var superseded = false  // the user logged in again elsewhere: answers 10013
}

class SmsCode(val phone: String, val code: String, val expiresAt: Long) {
    var used = false
}

data class WeChatProfile(
    val openid: String, val nickname: String, val sex: Int = 1, val headimgurl: String = "",
    val country: String = "中国", val province: String = "四川", val city: String = "成都"
)

class Contact(
    val id: Int, var name: String, var phone: String, var province: String, var city: String,
    var area: String, var address: String, var isDefault: Boolean
)

class Vehicle(val id: Int, val uid: String) {
    var plateNo = ""
    var owner = ""
    var mileage = 0
    var isTemp = false
    var isDefault = false
    var vin = ""
    var engineNo = ""
    var registrationDate = ""
    var source = 0
    var vehicleDetailId = ""
    var style: JsonObject? = null  // brand/series/style fields of the seed (vehicle_brands)
}

class OrderLine(val priceId: Int, val serviceId: Int, val serviceName: String, val icon: String, val num: Int, val unitPrice: Int)

class Order(
    val orderId: String, val uid: String, val type: Int, val shopId: Int, val shopName: String,
    val amount: Int, val lines: List<OrderLine>, val sent: JsonObject, val createdAt: Long
) {
    var status = UNPAID
    var paid = false
    var keyState = KEY_NONE
    var cabinetSn = ""
    var commented = false

    companion object {
        const val UNPAID = 1; const val IN_SERVICE = 2; const val DONE = 3; const val CANCELLED = 4
        const val KEY_NONE = 0; const val KEY_STORED = 1; const val KEY_TAKEN = 2
    }
}

class Payment(val tradeNo: String, val orderId: String, val uid: String, val amount: Int, val payMode: Int, val prepay: String, val time: Long) {
    var paid = false
}

class CabinetOpening(val orderId: String, val sid: Int, val sn: String, val type: Int, val time: Long)

class Message(val id: Int, val uid: String, val type: String, val content: String, val reserved: String, val images: List<String>, val time: Long) {
    var read = false
}

class UploadedFile(val path: String, val contentType: String, val bytes: ByteArray, val time: Long)

class RecordedRequest(
    val method: String, val path: String, val headers: Map<String, String>, val query: Map<String, String>, val body: String, val time: Long
)

internal class ApiError(val code: Int, message: String) : Exception(message)
internal class NoEndpoint : Exception()
internal class Ok(val data: Any?, val message: String = "success")
internal class Reply(val status: Int, val type: String, val bytes: ByteArray)
internal class Part(val bytes: ByteArray, val filename: String?, val type: String?) {
    val text get() = String(bytes, Charsets.UTF_8)
}

internal fun fail(message: String, code: Int = 20001): Nothing = throw ApiError(code, message)

/** One request as the handlers see it: params come from the query, the JSON body or the form. */
internal class Call(
    val method: String, val path: String, val rawPath: String, val query: Map<String, String>, val headers: Map<String, String>, val body: ByteArray
) {
    val endpoint = path.removePrefix("/api/")
    val contentType = headers["content-type"].orEmpty()
    val json: JsonObject by lazy {
        if (contentType.contains("json") && body.isNotEmpty()) JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject else JsonObject()
    }
    val form: Map<String, Part> by lazy { multipart(body, contentType) }

    fun header(name: String) = headers[name.lowercase()]
    fun str(name: String): String? = query[name]
        ?: json[name]?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
        ?: form[name]?.text
    fun need(name: String): String = str(name)?.takeIf { it.isNotBlank() } ?: fail("缺少参数$name")
    fun int(name: String): Int? = str(name)?.trim()?.toDoubleOrNull()?.toInt()
    fun long(name: String): Long? = str(name)?.trim()?.toDoubleOrNull()?.toLong()
}

private fun multipart(body: ByteArray, contentType: String): Map<String, Part> {
    val boundary = contentType.substringAfter("boundary=", "").trim('"')
    if (boundary.isEmpty()) return emptyMap()
    val text = String(body, Charsets.ISO_8859_1)  // keeps every byte
    return text.split("--$boundary").mapNotNull { chunk ->
        val headEnd = chunk.indexOf("\r\n\r\n")
        if (headEnd < 0) return@mapNotNull null
        val head = chunk.substring(0, headEnd)
        val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
        val data = chunk.substring(headEnd + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
        name to Part(data, Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1),
            Regex("(?i)content-type:\\s*(\\S+)").find(head)?.groupValues?.get(1))
    }.toMap()
}

class BackendStub(seedFile: File = defaultSeed()) {
    val seed: JsonObject = JsonParser.parseString(seedFile.readText()).asJsonObject
    internal val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    val port: Int get() = server?.address?.port ?: error("BackendStub is not started")
    val host: String get() = "http://127.0.0.1:$port"
    val baseUrl: String get() = "$host/api/"
    val h5Url: String get() = "$host/m/"

    // State; the server thread changes it under synchronized(this), as do the hooks below.
    val users = LinkedHashMap<String, User>()                   // uid -> user
    val tokens = LinkedHashMap<String, Token>()                 // token value -> token
    val smsCodes = ArrayList<SmsCode>()                         // every code "sent", in order
    val weChatProfiles = LinkedHashMap<String, WeChatProfile>() // WeChat auth code -> profile
    val vehicles = LinkedHashMap<Int, Vehicle>()
    val orders = LinkedHashMap<String, Order>()
    val payments = ArrayList<Payment>()
    val cabinetOpenings = ArrayList<CabinetOpening>()
    val messages = ArrayList<Message>()
    val uploads = LinkedHashMap<String, UploadedFile>()         // raw path (/oss/...) -> file
    val requests = ArrayList<RecordedRequest>()
    var tokenLifetimeMs = seed.long("token_lifetime_seconds") * 1000
    var smsLifetimeMs = seed.long("sms_code_lifetime_seconds") * 1000
    var licenseOcr: JsonObject = seed.obj("license_ocr")        // what vehicle/license "reads"
    internal val drafts = HashMap<String, JsonObject>()         // uid -> last POST vehicle body
    private val failures = LinkedHashMap<String, MutableList<Pair<Int, String>>>()
    private var counter = 0

    companion object {
        /** One server for a whole test JVM (the class is shared with the Robolectric sandbox). */
        val shared: BackendStub by lazy { BackendStub().start() }
        private val PNG get() = Png.PNG
    }

    fun start(): BackendStub {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        s.createContext("/") { handle(it) }
        executor = Executors.newCachedThreadPool().also { s.executor = it }
        s.start()
        server = s
        println("[backend] stand-in listening on $baseUrl (H5 $h5Url)")
        return this
    }

    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
    }

    // ---- test hooks ----

    /** The next call of [path] (e.g. "v1.0/order/pay") answers {code, message} instead. */
    @Synchronized fun failNext(path: String, code: Int, message: String = "error $code") {
        val key = path.removePrefix("/").removePrefix("api/").let { if (it.startsWith("v1.0/")) it else "v1.0/$it" }
        failures.getOrPut(key) { ArrayList() }.add(code to message)
    }

    @Synchronized fun lastSmsCode(phone: String): String? = smsCodes.lastOrNull { it.phone == phone }?.code

    @Synchronized fun userByPhone(phone: String): User? = users.values.firstOrNull { it.phone == phone }

    /** Signs in as the phone login does (user created if new), without an SMS code. */
    @Synchronized fun signIn(phone: String): Token = issueToken((userByPhone(phone) ?: newUser(phone)).uid, true)

    @Synchronized fun expireToken(token: String) { tokens[token]?.expiresAt = 0 }

    @Synchronized fun registerWeChat(code: String, profile: WeChatProfile) { weChatProfiles[code] = profile }

    /** Plays the payment service's success for the order (no real WeChat/Alipay here). */
    @Synchronized fun markPaid(orderId: String) {
        val o = orders[orderId] ?: error("no order $orderId")
        payments.filter { it.orderId == orderId }.forEach { it.paid = true }
        settle(o)
    }

    @Synchronized fun addMessage(uid: String, type: String, content: String, reserved: String = "", images: List<String> = emptyList()) =
        newMessage(uid, type, content, reserved, images)

    @Synchronized fun addContact(uid: String, name: String, phone: String, isDefault: Boolean = false): Contact {
        val u = users[uid] ?: error("no user $uid")
        val d = seed.obj("default_contact")
        if (isDefault) u.contacts.forEach { it.isDefault = false }
        return Contact(next(), name, phone, d.str("province"), d.str("city"), d.str("area"), d.str("address"), isDefault || u.contacts.isEmpty())
            .also { u.contacts += it }
    }

    /** Requests whose path ends with [endpoint], e.g. "v1.0/order". */
    @Synchronized fun requestsTo(endpoint: String): List<RecordedRequest> =
        requests.filter { it.path.endsWith("/" + endpoint.trimStart('/')) }

    /** An uploaded file by its URL (matched on the path). */
    @Synchronized fun upload(url: String): UploadedFile? = uploads[URI(url).rawPath]

    // ---- internals shared with BackendApi.kt ----

    internal fun now() = System.currentTimeMillis()
    internal fun next() = ++counter
    internal fun randomHex(n: Int) = (1..n).map { "0123456789abcdef"[Random.nextInt(16)] }.joinToString("")

    internal fun newUser(phone: String, openid: String = ""): User {
        val u = User((10001 + users.size).toString(), phone, openid)
        users[u.uid] = u
        if (phone.isNotEmpty()) addContact(u.uid, "车主", phone, true)
        seed.objs("welcome_messages").forEach { newMessage(u.uid, it.str("msg_type"), it.str("content")) }
        return u
    }

    internal fun issueToken(uid: String, supersede: Boolean): Token {
        if (supersede) tokens.values.filter { it.uid == uid }.forEach { it.superseded = true }
        return Token(randomHex(32), uid, now() + tokenLifetimeMs).also { tokens[it.value] = it }
    }

    internal fun newMessage(uid: String, type: String, content: String, reserved: String = "", images: List<String> = emptyList()) =
        Message(next(), uid, type, content, reserved, images, now()).also { messages += it }

    internal fun settle(o: Order) {
        if (o.paid) return
        o.paid = true
        if (o.status == Order.UNPAID) o.status = Order.IN_SERVICE
        orderMessage(o, "paid")
    }

    internal fun orderMessage(o: Order, event: String, cabinet: String = "") {
        val text = seed.obj("order_messages").str(event).replace("{shop}", o.shopName).replace("{order}", o.orderId)
            .replace("{amount}", yuan(o.amount)).replace("{cabinet}", cabinet)
        newMessage(o.uid, "O001", text, "${o.orderId}-${o.shopId}")
    }

    internal fun sign(s: String): String {
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec("stand-in-oss-secret".toByteArray(), "HmacSHA1"))
        return mac.doFinal(s.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun handle(ex: HttpExchange) {
        try {
            val uri = ex.requestURI
            val headers = ex.requestHeaders.entries.associate { (k, v) -> k.lowercase() to v.joinToString(",") }
            val c = Call(ex.requestMethod.uppercase(), uri.path, uri.rawPath, parseQuery(uri.rawQuery), headers, ex.requestBody.readBytes())
            val reply = synchronized(this) {
                requests += RecordedRequest(c.method, c.path, c.headers, c.query, describe(c), now())
                route(c)
            }
            ex.responseHeaders.add("Content-Type", reply.type)
            ex.sendResponseHeaders(reply.status, if (reply.bytes.isEmpty()) -1 else reply.bytes.size.toLong())
            if (reply.bytes.isNotEmpty()) ex.responseBody.use { it.write(reply.bytes) }
        } catch (e: Throwable) {
            e.printStackTrace()
            runCatching { ex.sendResponseHeaders(500, -1) }
        } finally {
            ex.close()
        }
    }

    private fun route(c: Call): Reply = when {
        c.path.startsWith("/api/") -> api(c)
        c.path.startsWith("/oss/") -> oss(c)
        c.path == "/m" || c.path.startsWith("/m/") -> Reply(200, "text/html; charset=utf-8", h5Page(c.path).toByteArray())
        c.path.startsWith("/static/") -> Reply(200, "image/png", PNG)
        else -> Reply(404, "text/plain", "not found".toByteArray())
    }

    private fun api(c: Call): Reply {
        val forced = failures[c.endpoint]?.let { if (it.isEmpty()) null else it.removeAt(0) }
        val body = if (forced != null) {
            println("[backend] forced answer ${forced.first} for ${c.endpoint}")
            envelope(forced.first, forced.second, null)
        } else try {
            dispatch(c).let { envelope(0, it.message, it.data ?: emptyMap<String, Any>()) }
        } catch (e: ApiError) {
            envelope(e.code, e.message.orEmpty(), null)
        } catch (e: NoEndpoint) {
            println("[backend] no endpoint ${c.method} ${c.path}")
            return Reply(404, "text/plain", "no endpoint ${c.method} ${c.path}".toByteArray())
        }
        return Reply(200, "application/json; charset=utf-8", body.toByteArray())
    }

    private fun envelope(code: Int, message: String, data: Any?): String {
        val m = linkedMapOf<String, Any?>("code" to code, "message" to message)
        if (data != null) m["data"] = data
        return gson.toJson(m).replace("{host}", host)
    }

    /** Signed upload URLs handed out by oss/sts: PUT stores the bytes, GET returns them. */
    private fun oss(c: Call): Reply = when (c.method) {
        "PUT" -> {
            val type = c.contentType.substringBefore(';').trim()
            val expires = c.query["Expires"]?.toLongOrNull() ?: 0
            if (expires * 1000 < now() || c.query["Signature"] != sign("PUT\n$expires\n${c.rawPath}")) {
                Reply(403, "text/plain", "signature mismatch or expired".toByteArray())
            } else {
                uploads[c.rawPath] = UploadedFile(c.rawPath, type, c.body, now())
                Reply(200, "text/plain", ByteArray(0))
            }
        }
        "GET" -> uploads[c.rawPath]?.let { Reply(200, it.contentType, it.bytes) } ?: Reply(404, "text/plain", "no such file".toByteArray())
        else -> Reply(405, "text/plain", ByteArray(0))
    }

    private fun h5Page(path: String): String {
        val p = path.replace("&", "&amp;").replace("<", "&lt;")
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>H5 stand-in</title></head><body>" +
            "<h1>H5 stand-in</h1><p id=\"path\">$p</p><script>window.__emits=[];" +
            "window.bridge={emit:function(n,d){window.__emits.push([n,d]);}};</script></body></html>"
    }

    private fun describe(c: Call): String = when {
        c.body.isEmpty() -> ""
        c.contentType.startsWith("multipart/") -> c.form.entries.joinToString("&") { (k, p) ->
            if (p.filename != null) "$k=<file ${p.filename} ${p.bytes.size} bytes>" else "$k=${p.text}"
        }
        c.contentType.contains("json") || c.contentType.startsWith("text/") || c.contentType.contains("urlencoded") -> String(c.body, Charsets.UTF_8)
        else -> "<${c.body.size} bytes ${c.contentType}>"
    }

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split("&").filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
    }

    private object Png {
        val PNG: ByteArray = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAQAAAC1HAwCAAAAC0lEQVR42mNkYAAAAAYAAjCB0C8AAAAASUVORK5CYII=")
    }
}

internal fun hash(alg: String, s: String) = MessageDigest.getInstance(alg).digest(s.toByteArray()).joinToString("") { "%02x".format(it) }
internal fun yuan(fen: Int) = "%d.%02d".format(fen / 100, fen % 100)
internal fun JsonObject.int(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asInt ?: 0
internal fun JsonObject.long(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asLong ?: 0L
internal fun JsonObject.dbl(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asDouble ?: 0.0
internal fun JsonObject.str(k: String): String = get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
internal fun JsonObject.bool(k: String) = get(k)?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
internal fun JsonObject.obj(k: String): JsonObject = get(k)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
internal fun JsonObject.objs(k: String): List<JsonObject> = get(k)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject }.orEmpty()
