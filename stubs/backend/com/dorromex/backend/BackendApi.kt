// Stand-in for the app's backend, which cannot be had here: the "v1.0/..." endpoints of BackendStub,
// each answer computed from what the app sent and the stub's state. Built for the tests and the
// start command. Answers use the field names of the app's entity classes (@SerializedName).
package com.dorromex.backend

import com.google.gson.JsonObject
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Date
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

private val PHONE = Regex("^1\\d{10}$")
private val PLATE = Regex("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$")
private val VIN = Regex("^[A-HJ-NPR-Z0-9]{17}$")

internal fun BackendStub.dispatch(c: Call): Ok {
    val p = c.endpoint.removePrefix("v1.0/")
    val s = p.split("/")
    return when ("${c.method} $p") {
        "POST sms" -> sendSms(c)
        "POST user/login" -> phoneLogin(c)
        "POST user/wx_login" -> weChatLogin(c)
        "POST user/phone_bind" -> bindPhone(c)
        "PUT token" -> refreshToken(c)
        "GET user" -> Ok(userJson(auth(c)))
        "POST user/info" -> updateUserInfo(c)
        "GET user/contact" -> Ok(auth(c).contacts.map { contactJson(it) })
        "GET oss/sts" -> ossSts(c)
        "GET query/weather" -> weather(c)
        "GET msg/home_msg" -> homeMessages(c)
        "GET msg/list" -> messageList(c)
        "GET index/shop_list" -> shopList(c)
        "PUT index/shop_collection" -> collectShop(c)
        "GET index/shop_services" -> shopServices(c)
        "GET index/shop_parks" -> shopParks(c)
        "GET comment" -> comments(c)
        "GET vehicle" -> Ok(vehiclesOf(auth(c)).sortedBy { !it.isDefault }.map { vehicleJson(it) })
        "POST vehicle" -> postVehicle(c)
        "POST vehicle/license" -> readLicense(c)
        "POST vehicle/style" -> saveVehicle(c)
        "POST order" -> createOrder(c)
        "GET order/list" -> orderList(c)
        "POST order/pay" -> pay(c)
        "POST order/open_cabinet" -> openCabinet(c)
        "GET order/park_type" -> parkType(c)
        "GET order/station_camera_playaddr" -> camera(c)
        "GET scan" -> scan(c)
        else -> when {
            c.method == "GET" && s.size == 2 && s[0] == "wechat" -> Ok(weChatProfile(s[1]).let {
                mapOf("headimgurl" to it.headimgurl, "nickname" to it.nickname, "sex" to it.sex, "openid" to it.openid,
                    "country" to it.country, "province" to it.province, "city" to it.city)
            })
            c.method == "PUT" && s.size == 3 && s[0] == "msg" && s[1] == "read" -> {
                val u = auth(c)
                messages.filter { it.uid == u.uid && it.inList(s[2]) }.forEach { it.read = true }
                Ok(emptyMap<String, Any>())
            }
            c.method == "GET" && s.size == 3 && s[0] == "index" && s[1] == "shop" -> Ok(shopJson(shop(s[2].toIntOrNull()), authOrNull(c)))
            c.method == "GET" && s.size == 4 && s[0] == "index" && s[1] == "shop" && s[3] == "vips" ->
                Ok(shop(s[2].toIntOrNull()).get("vips") ?: emptyList<Any>())
            c.method == "PUT" && s.size == 2 && s[0] == "vehicle" -> {
                val v = ownVehicle(auth(c), s[1].toIntOrNull())
                vehicles.values.filter { it.uid == v.uid }.forEach { it.isDefault = it.id == v.id }
                Ok(emptyMap<String, Any>(), "已设为默认车辆")
            }
            c.method == "DELETE" && s.size == 2 && s[0] == "vehicle" -> {
                val v = ownVehicle(auth(c), s[1].toIntOrNull())
                vehicles.remove(v.id)
                if (v.isDefault) vehicles.values.firstOrNull { it.uid == v.uid }?.isDefault = true
                Ok(emptyMap<String, Any>(), "删除成功")
            }
            else -> throw NoEndpoint()
        }
    }
}

// ---- sign-in ----

internal fun BackendStub.authOrNull(c: Call, required: Boolean = false): User? {
    val value = c.header("token").orEmpty()
    val t = tokens[value] ?: if (required) fail(if (value.isEmpty()) "请先登录" else "登录已失效，请重新登录", 10010) else return null
    if (t.superseded) fail("您的账号已在其他设备登录，请重新登录", 10013)
    if (t.replaced || t.expiresAt <= now()) fail("登录已过期", 10009)
    return users[t.uid]
}

internal fun BackendStub.auth(c: Call): User = authOrNull(c, true)!!

private fun BackendStub.checkPhone(phone: String) { if (!PHONE.matches(phone)) fail("请输入正确的手机号") }

private fun BackendStub.sendSms(c: Call): Ok {
    val phone = c.need("phone").also { checkPhone(it) }
    val code = (100000 + Random.nextInt(900000)).toString()
    smsCodes += SmsCode(phone, code, now() + smsLifetimeMs)
    println("[backend] SMS code $code sent to $phone")
    return Ok(emptyMap<String, Any>(), "验证码已发送")
}

private fun BackendStub.checkSmsCode(phone: String, code: String) {
    val sms = smsCodes.lastOrNull { it.phone == phone && !it.used } ?: fail("请先获取验证码")
    if (sms.expiresAt < now()) fail("验证码已过期，请重新获取")
    if (sms.code != code) fail("验证码错误")
    sms.used = true
}

private fun BackendStub.phoneLogin(c: Call): Ok {
    val phone = c.need("phone").also { checkPhone(it) }
    checkSmsCode(phone, c.need("verify"))
    val old = userByPhone(phone)
    val u = old ?: newUser(phone)
    return Ok(mapOf("new" to (old == null), "token" to issueToken(u.uid, true).value, "uid" to u.uid))
}

internal fun BackendStub.weChatProfile(code: String): WeChatProfile {
    if (code.isBlank()) fail("微信授权失败")
    return weChatProfiles.getOrPut(code) {
        // Unlike WeChat, whose authorization codes work only once and whose openid belongs to the
        // user, here the openid is derived from the code and cached. The same code can be reused,
        // and each new code gives a new profile.
        val openid = "o" + hash("MD5", code).take(27)
        WeChatProfile(openid, "微信用户" + openid.takeLast(4), headimgurl = "{host}/static/wx/$openid.png")
    }
}

private fun BackendStub.weChatLogin(c: Call): Ok {
    val profile = weChatProfile(c.need("code"))
    val u = users.values.firstOrNull { it.openid == profile.openid } ?: newUser("", profile.openid)
    return Ok(mapOf("new" to u.phone.isEmpty(), "token" to issueToken(u.uid, true).value, "uid" to u.uid))
}

private fun BackendStub.bindPhone(c: Call): Ok {
    val u = auth(c)
    if (u.phone.isNotEmpty()) fail("该账号已绑定手机号")
    val phone = c.need("phone").also { checkPhone(it) }
    checkSmsCode(phone, c.need("verify"))
    if (userByPhone(phone) != null) fail("该手机号已注册，请使用手机号验证码登录")
    u.phone = phone
    if (u.contacts.isEmpty()) addContact(u.uid, "车主", phone, true)
    return Ok(emptyMap<String, Any>(), "绑定成功")
}

private fun BackendStub.refreshToken(c: Call): Ok {
    val old = tokens[c.header("token").orEmpty()] ?: fail("登录已失效，请重新登录", 10010)
    if (old.superseded) fail("您的账号已在其他设备登录，请重新登录", 10013)
    old.replaced = true
    return Ok(mapOf("token" to issueToken(old.uid, false).value))
}

// ---- user ----

private fun userJson(u: User) = mapOf("nickname" to u.nickname, "phone" to u.phone, "avatar" to u.avatar, "openid" to u.openid,
    "is_bind_wx" to if (u.openid.isEmpty()) 0 else 1, "sex" to u.sex, "birthday" to u.birthday)

private fun contactJson(x: Contact) = mapOf("id" to x.id, "name" to x.name, "phone" to x.phone, "province" to x.province,
    "city" to x.city, "area" to x.area, "address" to x.address, "is_default" to if (x.isDefault) 1 else 0)

private fun BackendStub.updateUserInfo(c: Call): Ok {
    val u = auth(c)
    val nickname = c.need("nickname").trim()
    if (nickname.length > 16) fail("昵称不能超过16个字")
    if (seed.getAsJsonArray("sensitive_words").any { nickname.contains(it.asString, true) }) fail("昵称包含敏感词，请修改")
    val sex = c.int("sex") ?: 0
    if (sex !in 1..2) fail("性别有误")
    c.str("avatar")?.let { u.avatar = it }
    u.nickname = nickname
    u.sex = sex
    return Ok(emptyMap<String, Any>(), "保存成功")
}

private fun BackendStub.ossSts(c: Call): Ok {
    val u = auth(c)
    val dir = c.need("dir")
    if (dir !in setOf("avatar", "park_stop")) fail("不支持的上传目录")
    c.need("content_type")
    val path = "/oss/$dir/${u.uid}/" + URLEncoder.encode(c.need("obj"), "UTF-8").replace("+", "%20")
    val expires = now() / 1000 + seed.long("upload_lifetime_seconds")
    return Ok(mapOf("url" to "$host$path?Expires=$expires&Signature=${sign("PUT\n$expires\n$path")}"))
}

// ---- home and messages ----

private fun BackendStub.weather(c: Call): Ok {
    val all = seed.obj("weather")
    val w = all.obj(c.str("city").orEmpty()).takeIf { it.size() > 0 } ?: all.obj("default")
    val temps = w.getAsJsonArray("temps").map { it.asInt }
    // Hours are labelled as the server labels them, in GMT+8.
    val start = LocalDateTime.now(ZoneOffset.ofHours(8)).truncatedTo(ChronoUnit.HOURS)
    val hours = (0L until 24L).map { start.plusHours(it) }.map {
        mapOf("date" to it.toLocalDate().toString(), "hour" to it.hour.toString(), "temp" to temps[it.hour].toString())
    }
    val day = start.dayOfWeek.value
    val rain = w.getAsJsonArray("rain_days").map { it.asInt }
    val wash = if (day in rain || day % 7 + 1 in rain) "不宜" else "适宜"
    return Ok(mapOf("washing_index" to wash, "limit_prompt" to w.obj("restriction").str(day.toString()), "weather24_hours" to hours))
}

private fun BackendStub.messageHead(type: String): Pair<String, String> {
    seed.obj("message_types").obj(if (type.startsWith("V002-")) "V002" else type).takeIf { it.size() > 0 }?.let { return it.str("title") to it.str("icon") }
    val shop = type.removePrefix("shop-").toIntOrNull()?.let { id -> shops().firstOrNull { it.int("sid") == id } }
    return (shop?.str("shop_name") ?: type) to (shop?.str("logo") ?: "")
}

private val timeFormat get() = SimpleDateFormat("yyyy-MM-dd HH:mm")

private fun BackendStub.homeMessages(c: Call): Ok {
    val u = auth(c)
    val groups = messages.filter { it.uid == u.uid }.groupBy { it.type }.values.sortedByDescending { g -> g.maxOf { it.id } }
    return Ok(groups.map { g ->
        val last = g.maxByOrNull { it.id }!!
        val (title, icon) = messageHead(last.type)
        mapOf("msg_type" to last.type, "icon" to icon, "title" to title, "content" to last.content,
            "un_read" to g.count { !it.read }, "time" to timeFormat.format(Date(last.time)))
    })
}

private fun BackendStub.messageList(c: Call): Ok {
    val u = auth(c)
    val type = c.need("msg_type")
    val list = messages.filter { it.uid == u.uid && it.inList(type) && it.time <= c.requestTime() * 1000 + 999 }.sortedByDescending { it.id }
    return page(c, list) {
        val (title, icon) = messageHead(it.type)
        mapOf("msg_type" to it.type, "icon" to icon, "title" to title, "content" to it.content, "images" to it.images,
            "time" to timeFormat.format(Date(it.time)), "reserved" to it.reserved)
    }
}

/** The valuation list V002 holds both its kinds, V002-1 (valued) and V002-2 (to value); other lists one type. */
private fun Message.inList(listType: String) = type == listType || listType == "V002" && type.startsWith("V002-")

private fun Call.requestTime(): Long = long("request_time")?.takeIf { it > 0 } ?: (System.currentTimeMillis() / 1000)

/** PageResponse: request_time, total, next_page (-1 = last page), list; pages of 10 from page 1. */
private fun <T> page(c: Call, items: List<T>, extra: Map<String, Any> = emptyMap(), map: (T) -> Any): Ok {
    val page = (c.int("page") ?: 1).coerceAtLeast(1)
    val next = if (page * 10 < items.size) page + 1 else -1
    return Ok(extra + mapOf("request_time" to c.requestTime(), "total" to items.size, "next_page" to next,
        "list" to items.drop((page - 1) * 10).take(10).map(map)))
}

// ---- shops ----

internal fun BackendStub.shops() = seed.objs("shops")

private fun BackendStub.shop(id: Int?): JsonObject = shops().firstOrNull { it.int("sid") == id } ?: fail("门店不存在")

private fun distance(lon1: Double, lat1: Double, lon2: Double, lat2: Double): Int {
    val r = Math::toRadians
    val a = sin(r(lat2 - lat1) / 2).pow(2) + cos(r(lat1)) * cos(r(lat2)) * sin(r(lon2 - lon1) / 2).pow(2)
    return (2 * 6371000 * asin(sqrt(a))).toInt()
}

private fun Call.at(): Pair<Double, Double>? {
    val lon = str("lon")?.toDoubleOrNull() ?: return null
    return lon to (str("lat")?.toDoubleOrNull() ?: return null)
}

private fun JsonObject.distanceTo(at: Pair<Double, Double>?) = at?.let { distance(it.first, it.second, dbl("lon"), dbl("lat")) } ?: 0

private fun score(shop: JsonObject): Float {
    val stars = shop.objs("comments").map { it.int("star") }
    return if (stars.isEmpty()) 0f else Math.round(stars.average() * 10) / 10f
}

private fun BackendStub.cabinetUsed(cabinet: JsonObject) =
    cabinet.int("used") + orders.values.count { it.keyState == Order.KEY_STORED && it.cabinetSn == cabinet.str("sn") }

private fun BackendStub.shopJson(shop: JsonObject, u: User?): JsonObject = shop.deepCopy().apply {
    listOf("parks", "cameras", "price_percent", "vips", "comments").forEach { remove(it) }
    objs("cabinets").forEach { it.addProperty("used", cabinetUsed(it)) }
    addProperty("score", score(shop))
    addProperty("is_collection", u?.favourites?.contains(shop.int("sid")) == true)
}

private fun BackendStub.shopList(c: Call): Ok {
    val u = authOrNull(c)
    val filter = c.int("filter") ?: 0
    val at = c.at()
    val list = shops().filter { if (filter == 1) it.bool("trusteeship_state") else if (filter == 2) it.bool("designated_driving_state") else true }
    val mine = u?.let { orders.values.filter { o -> o.uid == it.uid } }.orEmpty()
    val current = mine.maxByOrNull { it.createdAt }?.shopId?.takeIf { id -> list.any { it.int("sid") == id } } ?: 0
    val nearest = if (at == null) 0 else list.minByOrNull { it.distanceTo(at) }?.int("sid") ?: 0
    val sorted = list.sortedWith(compareBy<JsonObject>({ it.int("sid") != current }, { it.distanceTo(at) }, { it.int("sid") }))
    return page(c, sorted, mapOf("current_id" to current)) {
        val sid = it.int("sid")
        mapOf("sid" to sid, "lat" to it.dbl("lat"), "lon" to it.dbl("lon"), "logo" to it.str("logo"), "shop_name" to it.str("shop_name"),
            "addr" to it.str("addr"), "score" to score(it), "designated_driving_state" to it.bool("designated_driving_state"),
            "categorys" to it.get("service_items"), "trusteeship_state" to it.bool("trusteeship_state"),
            "is_collection" to (u?.favourites?.contains(sid) == true), "is_current" to (sid == current), "distance" to it.distanceTo(at),
            "is_nearest" to (sid == nearest), "is_ordered" to mine.any { o -> o.shopId == sid })
    }
}

private fun BackendStub.collectShop(c: Call): Ok {
    val u = auth(c)
    val sid = shop(c.int("sid")).int("sid")
    return if (c.int("state") == 1) {
        u.favourites += sid; Ok(emptyMap<String, Any>(), "收藏成功")
    } else {
        u.favourites -= sid; Ok(emptyMap<String, Any>(), "已取消收藏")
    }
}

/** The seed catalogue's services of one category, with the shop's prices (price_percent). */
private fun BackendStub.services(shop: JsonObject, categoryId: Int): List<Pair<String, List<JsonObject>>> {
    val pct = shop.int("price_percent")
    val category = seed.objs("service_catalog").firstOrNull { it.int("category_id") == categoryId } ?: return emptyList()
    return category.objs("groups").map { g ->
        g.str("name") to g.objs("services").map { svc ->
            svc.deepCopy().apply {
                val prices = objs("prices")
                prices.forEach { p ->
                    listOf("original_price", "discount_price").forEach { k -> p.addProperty(k, p.int(k) * pct / 100) }
                }
                addProperty("original_price", prices.minOf { it.int("original_price") })
                addProperty("discount_price", prices.minOf { it.int("discount_price") })
            }
        }
    }
}

private fun BackendStub.offers(shop: JsonObject, categoryId: Int?) = shop.objs("service_items").any { it.int("id") == categoryId }

private fun BackendStub.shopServices(c: Call): Ok {
    authOrNull(c)
    val shop = shop(c.int("sid"))
    val categoryId = c.int("category_id")
    if (!offers(shop, categoryId)) fail("该门店暂不提供此类服务")
    return Ok(services(shop, categoryId!!).map { (name, list) -> mapOf("name" to name, "list" to list) })
}

private fun BackendStub.shopParks(c: Call): Ok {
    authOrNull(c)
    val cabinetOnly = c.str("has_cabinet") == "true"
    val at = c.str("lat")?.toDoubleOrNull()?.let { lat -> c.str("lon")?.toDoubleOrNull()?.let { it to lat } }
    return Ok(shop(c.int("sid")).objs("parks").filter { !cabinetOnly || it.bool("has_cabinet") }.sortedBy { it.distanceTo(at) }
        .map { mapOf("id" to it.int("id"), "name" to it.str("name"), "lon" to it.dbl("lon"), "lat" to it.dbl("lat")) })
}

private fun BackendStub.comments(c: Call): Ok {
    authOrNull(c)
    val shop = shop(c.int("sid"))
    val all = shop.objs("comments")
    val list = when (c.int("comment_type") ?: 0) {
        1 -> all.filter { it.int("star") >= 4 }
        2 -> all.filter { it.int("star") <= 2 }
        3 -> all.filter { (it.getAsJsonArray("images")?.size() ?: 0) > 0 }
        else -> all
    }.sortedByDescending { it.long("created_ts") }
    return page(c, list, mapOf("average" to score(shop))) { it }
}

// ---- vehicles ----

private fun BackendStub.vehiclesOf(u: User) = vehicles.values.filter { it.uid == u.uid }

private fun BackendStub.ownVehicle(u: User, id: Int?): Vehicle = vehicles[id]?.takeIf { it.uid == u.uid } ?: fail("车辆不存在")

private fun age(date: String): String {
    val d = runCatching { LocalDate.parse(date) }.getOrNull() ?: return ""
    val p = Period.between(d, LocalDate.now())
    return if (p.years > 0) "${p.years}年" else "${p.months}个月"
}

private fun vehicleJson(v: Vehicle): Map<String, Any> {
    val st = v.style ?: JsonObject()
    return mapOf("id" to v.id, "plate_no" to v.plateNo, "owner" to v.owner, "vin" to v.vin, "engine_no" to v.engineNo,
        "initial_registration_date" to v.registrationDate, "age" to age(v.registrationDate), "mileage" to v.mileage,
        "is_default" to v.isDefault, "brand_id" to st.int("brand_id"), "brand_name" to st.str("brand_name"),
        "brand_icon" to st.str("brand_icon"), "series" to st.str("series"), "style_id" to st.str("style_id"),
        "style_name" to st.str("style_name"), "icon" to st.str("icon"), "seat" to st.int("seat"),
        "price" to (st.get("price")?.asFloat ?: 0f), "is_temp" to v.isTemp)
}

/** Styles of one series, flattened with their brand and series fields (VehicleStyleEntity). */
private fun BackendStub.styles(seriesId: Int?): List<JsonObject> = seed.objs("vehicle_brands").flatMap { b ->
    b.objs("series").filter { it.int("series_id") == seriesId }.flatMap { s ->
        s.objs("styles").map { st ->
            st.deepCopy().apply {
                listOf("brand_id", "brand_name", "brand_icon").forEach { add(it, b.get(it)) }
                listOf("series_id", "series", "icon", "seat").forEach { add(it, s.get(it)) }
            }
        }
    }
}

private fun BackendStub.checkNewPlate(u: User, plate: String, id: Int) {
    if (vehiclesOf(u).any { it.plateNo == plate && it.id != id }) fail("该车牌已添加")
    if (id == 0 && vehiclesOf(u).size >= seed.int("max_vehicles")) fail("最多只能添加${seed.int("max_vehicles")}辆车", 20101)
}

private fun BackendStub.newVehicle(u: User) = Vehicle(next(), u.uid).also {
    it.isDefault = vehiclesOf(u).isEmpty()
    vehicles[it.id] = it
}

/** Add (is_temp: saved at once; otherwise looked up by plate) or the licence form (vin): AddVehicleResultEntity. */
private fun BackendStub.postVehicle(c: Call): Ok {
    val u = auth(c)
    val id = c.int("id") ?: 0
    if (id > 0) ownVehicle(u, id)
    val plate = c.need("plate_no").uppercase()
    val owner = c.need("owner")
    val temp = c.str("is_temp") == "true"
    if (!temp && !PLATE.matches(plate)) fail("请输入正确的车牌号")
    checkNewPlate(u, plate, id)
    drafts[u.uid] = c.json
    var resultId = id
    val styles = when {
        c.str("vin") != null -> {
            val vin = c.need("vin").uppercase()
            if (!VIN.matches(vin)) fail("请输入正确的车架号")
            styles(seed.obj("vin_series").entrySet().firstOrNull { vin.startsWith(it.key) }?.value?.asInt)
        }
        temp -> {
            val v = vehicles[id] ?: newVehicle(u)
            v.plateNo = plate; v.owner = owner; v.mileage = c.int("mileage") ?: v.mileage; v.isTemp = true
            resultId = v.id
            emptyList()
        }
        else -> styles(seed.obj("plate_series").get(plate)?.asInt)
    }
    return Ok(mapOf("id" to resultId, "plate_no" to plate, "owner" to owner, "source" to if (c.str("vin") != null) 1 else 0,
        "vin" to c.str("vin").orEmpty().uppercase(), "engine_no" to c.str("engine_no").orEmpty(), "mileage" to (c.int("mileage") ?: 0),
        "initial_registration_date" to c.str("initial_registration_date").orEmpty(),
        "vehicle_detail_id" to (styles.firstOrNull()?.let { "VD${it.int("series_id")}" } ?: ""),
        "need_license" to (!temp && c.str("vin") == null && styles.isEmpty()), "vehicle_styles" to styles))
}

/** The licence "read": the stored photo, the plate and owner last sent, the rest from licenseOcr. */
private fun BackendStub.readLicense(c: Call): Ok {
    val u = auth(c)
    val part = c.form["myfile"]?.takeIf { it.bytes.isNotEmpty() } ?: fail("请上传行驶证照片")
    val path = "/oss/license/${u.uid}/${now()}-" + URLEncoder.encode(part.filename ?: "license.jpg", "UTF-8")
    uploads[path] = UploadedFile(path, part.type ?: "application/octet-stream", part.bytes, now())
    val draft = drafts[u.uid] ?: JsonObject()
    return Ok(mapOf("plate_no" to draft.str("plate_no"), "owner" to draft.str("owner"), "vin" to licenseOcr.str("vin"),
        "engine" to licenseOcr.str("engine"), "initial_registration_date" to licenseOcr.str("initial_registration_date")))
}

/** Saves the vehicle (id 0 creates it) with the chosen style, or without one when skipped. */
private fun BackendStub.saveVehicle(c: Call): Ok {
    val u = auth(c)
    val id = c.int("id") ?: 0
    val plate = c.need("plate_no").uppercase()
    if (!PLATE.matches(plate)) fail("请输入正确的车牌号")
    checkNewPlate(u, plate, id)
    val style = c.str("style_id")?.let { sid -> seed.objs("vehicle_brands").flatMap { b -> b.objs("series").map { it.int("series_id") } }
        .flatMap { styles(it) }.firstOrNull { it.str("style_id") == sid } ?: fail("车型不存在") }
    val v = if (id > 0) ownVehicle(u, id) else newVehicle(u)
    v.plateNo = plate
    v.owner = c.need("owner")
    c.int("mileage")?.let { v.mileage = it }
    v.source = c.int("source") ?: 0
    v.vin = c.str("vin").orEmpty()
    v.engineNo = c.str("engine_no").orEmpty()
    v.registrationDate = c.str("initial_registration_date").orEmpty()
    v.vehicleDetailId = c.str("vehicle_detail_id").orEmpty()
    v.isTemp = false
    if (style != null) v.style = style
    return Ok(emptyMap<String, Any>(), "保存成功")
}

// ---- orders, payment, cabinets ----

private fun orderJson(o: Order) = mapOf("order_id" to o.orderId, "order_type" to o.type, "order_status" to o.status,
    "shop_id" to o.shopId, "shop_name" to o.shopName, "amount" to o.amount,
    "reservation_star" to o.sent.long("reservation_start"), "reservation_start" to o.sent.long("reservation_start"),
    "reservation_end" to o.sent.long("reservation_end"), "services" to o.lines.map { mapOf("service_name" to it.serviceName, "icon" to it.icon) },
    "pay_amount" to o.amount, "pay" to if (o.paid) 1 else 0, "addition_pay" to 1,
    "comment" to o.commented, "created_at" to o.createdAt / 1000)

private fun BackendStub.createOrder(c: Call): Ok {
    val u = auth(c)
    val type = c.int("type") ?: 0
    if (type !in 1..3) fail("订单类型有误")
    val shop = shop(c.int("shop_id"))
    vehicles[c.int("vehicle_id")]?.takeIf { it.uid == u.uid } ?: fail("请选择车辆")
    u.contacts.firstOrNull { it.id == c.int("contact_id") } ?: fail("请选择联系人")
    val prices = shop.objs("service_items").flatMap { services(shop, it.int("id")) }.flatMap { it.second }
        .flatMap { svc -> svc.objs("prices").map { it.int("id") to (svc to it) } }.toMap()
    val lines = c.json.objs("services").map {
        val (svc, price) = prices[it.int("price_id")] ?: fail("服务项目不存在或已下架")
        if (it.int("num") < 1) fail("服务数量有误")
        OrderLine(price.int("id"), svc.int("id"), svc.str("name"), svc.str("icon"), it.int("num"), price.int("discount_price"))
    }
    if (lines.isEmpty()) fail("请选择服务项目")
    var amount = lines.sumOf { it.unitPrice * it.num }
    when (type) {
        1 -> {
            if (!shop.bool("trusteeship_state")) fail("该门店暂不支持车位托管")
            shop.objs("parks").firstOrNull { it.int("id") == c.int("parking_lot_id") } ?: fail("停车场不存在")
            if (c.int("parking_spot_type") !in 0..3) fail("请选择车位类型")
            val images = c.json.get("parking_spot_imgs")?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asString }.orEmpty()
            if (images.any { upload(it) == null }) fail("车位照片无效，请重新上传")
            if (c.str("parking_spot_no").isNullOrBlank() && images.isEmpty()) fail("请填写车位号或上传车位照片")
            amount += shop.obj("trusteeship_conf").int("discount_amount")
        }
        2 -> {
            val start = c.long("reservation_start") ?: 0
            val end = c.long("reservation_end") ?: 0
            // start == end: "wait at the shop" today, from the moment chosen
            if (start <= 0 || end < start) fail("请选择预约时间")
            if (if (end == start) LocalDate.now() != Date(start * 1000).toInstant().atZone(java.time.ZoneId.systemDefault()).toLocalDate()
                else end * 1000 < now()) fail("预约时间已过，请重新选择")
        }
        3 -> {
            val xy = c.str("reception_coordinate").orEmpty().split(",").mapNotNull { it.trim().toDoubleOrNull() }
            if (xy.size != 2) fail("请选择接车地址")
            val conf = shop.obj("driving_conf")
            if (!shop.bool("designated_driving_state")) fail("该门店暂不支持代驾")
            val meters = distance(xy[0], xy[1], shop.dbl("lon"), shop.dbl("lat"))
            if (meters > conf.int("service_scope") * 1000) fail("接车地址超出门店服务范围")
            amount += conf.int("discount_amount")
        }
    }
    if (c.int("amount") != amount) fail("订单金额有误，应付${yuan(amount)}元", 20110)
    val id = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + "%04d".format(next())
    val o = Order(id, u.uid, type, shop.int("sid"), shop.str("shop_name"), amount, lines, c.json, now())
    orders[id] = o
    orderMessage(o, "created")
    return Ok(mapOf("order_id" to id))
}

private fun BackendStub.ownOrder(u: User, id: String?): Order = orders[id]?.takeIf { it.uid == u.uid } ?: fail("订单不存在")

private fun BackendStub.orderList(c: Call): Ok {
    val u = auth(c)
    val wanted = when (c.int("status") ?: 0) {
        1 -> setOf(Order.UNPAID, Order.IN_SERVICE)
        2 -> setOf(Order.DONE, Order.CANCELLED)
        else -> null
    }
    val list = orders.values.filter { it.uid == u.uid && (wanted == null || it.status in wanted) && it.createdAt <= c.requestTime() * 1000 + 999 }
    return page(c, list.sortedByDescending { it.createdAt }) { orderJson(it) }
}

/** Records the payment and answers the pay parameters; it completes only by markPaid (pay_mode 0 settles a free order). */
private fun BackendStub.pay(c: Call): Ok {
    val u = auth(c)
    val o = ownOrder(u, c.str("order_id"))
    if (o.paid) fail("订单已支付", 20119)
    if (o.status == Order.CANCELLED) fail("订单已取消")
    val mode = c.int("pay_mode") ?: -1
    val amount = c.int("amount") ?: -1
    if (mode in 1..2 && amount != o.amount) fail("支付金额有误，应付${yuan(o.amount)}元", 20110)
    val ts = now() / 1000
    val tradeNo = "PAY$ts${"%04d".format(next())}"
    val prepay = when (mode) {
        0 -> {
            if (o.amount != 0 || amount != 0) fail("订单需支付${yuan(o.amount)}元")
            payments += Payment(tradeNo, o.orderId, u.uid, 0, 0, "", now()).also { it.paid = true }
            settle(o)
            return Ok(emptyMap<String, Any>(), "支付成功")
        }
        1 -> {
            val nonce = randomHex(16)
            val fields = sortedMapOf("appid" to seed.str("wechat_app_id"), "noncestr" to nonce, "package" to "Sign=WXPay",
                "partnerid" to seed.str("wechat_partner_id"), "prepayid" to "wx$tradeNo", "timestamp" to ts.toString())
            val sign = hash("MD5", fields.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=" + seed.str("wechat_pay_key")).uppercase()
            gson.toJson(mapOf("app_id" to fields["appid"], "partner_id" to fields["partnerid"], "prepay_id" to fields["prepayid"],
                "package" to "Sign=WXPay", "nonce_str" to nonce, "timestamp" to ts.toString(), "sign" to sign))
        }
        2 -> {
            val biz = gson.toJson(mapOf("out_trade_no" to tradeNo, "total_amount" to yuan(o.amount), "subject" to o.shopName,
                "product_code" to "QUICK_MSECURITY_PAY"))
            val fields = sortedMapOf("app_id" to seed.str("alipay_app_id"), "biz_content" to biz, "charset" to "utf-8",
                "method" to "alipay.trade.app.pay", "sign_type" to "RSA2", "timestamp" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()), "version" to "1.0")
            val content = fields.entries.joinToString("&") { "${it.key}=${it.value}" }
            // Alipay's RSA2 signs the content with SHA256withRSA and the app's private key. This
            // sign is only a Base64 of the SHA-256 hex digest, so it would not pass a real
            // signature check.
            val sign = Base64.getEncoder().encodeToString(hash("SHA-256", content).toByteArray())  // stand-in for RSA2
            (fields + ("sign" to sign)).entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        }
        else -> fail("不支持的支付方式")
    }
    payments += Payment(tradeNo, o.orderId, u.uid, amount, mode, prepay, now())
    val by = if (mode == 1) "WeChat" else "Alipay"
    println("[backend] payment requested: order ${o.orderId}, ${yuan(amount)} yuan by $by, trade $tradeNo (unpaid until markPaid)")
    return Ok(mapOf("prepay" to prepay))
}

private fun BackendStub.cabinet(shop: JsonObject, sn: String?): JsonObject =
    shop.objs("cabinets").firstOrNull { it.str("sn") == sn } ?: fail("无法识别的柜子，请扫描门店的存取钥匙柜")

/** Orders for a scanned cabinet: type 0 (save key) those with no key stored, type 1 (take key) those with the key in it. */
private fun BackendStub.scan(c: Call): Ok {
    val u = auth(c)
    val shop = shop(c.int("sid"))
    val sn = cabinet(shop, c.str("sn")).str("sn")
    val take = c.int("type") == 1
    return Ok(orders.values.filter {
        it.uid == u.uid && it.type == 1 && it.shopId == shop.int("sid") && it.status in setOf(Order.UNPAID, Order.IN_SERVICE) &&
            if (take) it.keyState == Order.KEY_STORED && it.cabinetSn == sn else it.keyState == Order.KEY_NONE
    }.map { orderJson(it) })
}

private fun BackendStub.openCabinet(c: Call): Ok {
    val u = auth(c)
    val o = ownOrder(u, c.str("order_id"))
    val shop = shop(c.int("sid"))
    val cabinet = cabinet(shop, c.str("sn"))
    if (o.shopId != shop.int("sid")) fail("该订单不属于此门店")
    val type = c.int("type") ?: 0
    if (type == 0) {
        if (o.keyState != Order.KEY_NONE) fail("该订单已存过钥匙")
        if (cabinetUsed(cabinet) >= cabinet.int("total")) fail("柜子已满，请使用其他柜子")
        o.keyState = Order.KEY_STORED
        o.cabinetSn = cabinet.str("sn")
        orderMessage(o, "key_saved", cabinet.str("park_addr") + cabinet.str("addr"))
    } else {
        if (o.keyState != Order.KEY_STORED || o.cabinetSn != cabinet.str("sn")) fail("钥匙不在此柜中")
        if (!o.paid) fail("请先支付订单", 20120)
        o.keyState = Order.KEY_TAKEN
        o.status = Order.DONE
        orderMessage(o, "key_taken")
    }
    cabinetOpenings += CabinetOpening(o.orderId, o.shopId, cabinet.str("sn"), type, now())
    println("[backend] cabinet ${cabinet.str("sn")} opened for order ${o.orderId} (${if (type == 0) "save" else "take"} key)")
    return Ok(emptyMap<String, Any>(), "开柜成功")
}

private fun BackendStub.parkType(c: Call): Ok {
    val u = auth(c)
    val last = orders.values.filter { it.uid == u.uid && it.type == 1 }.maxByOrNull { it.createdAt }
    return Ok(mapOf("type" to (last?.sent?.get("parking_spot_type")?.asInt ?: -1)))
}

private fun BackendStub.camera(c: Call): Ok {
    auth(c)
    val sn = c.need("sn")
    val cam = shops().flatMap { it.objs("cameras") }.firstOrNull { it.str("sn") == sn } ?: fail("摄像头不存在")
    return Ok(mapOf("playaddr" to cam.str("playaddr"), "camera_name" to cam.str("camera_name")))
}
