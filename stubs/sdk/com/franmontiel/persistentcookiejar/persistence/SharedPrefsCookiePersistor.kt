// Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor (com.franmontiel.persistentcookiejar):
// not served by Maven Central. Stores each cookie as a JSON string in SharedPreferences.
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import com.franmontiel.persistentcookiejar.cookieKey
import okhttp3.Cookie
import org.json.JSONObject

/**
 * Keeps cookies in the "CookiePersistence" SharedPreferences file, one JSON string per cookieKey,
 * so a cookie with the same domain, path and name overwrites the earlier one; loadAll skips values
 * that don't decode.
 */
class SharedPrefsCookiePersistor(context: Context) {
    private val prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    fun loadAll(): List<Cookie> = prefs.all.values.mapNotNull { (it as? String)?.let(::decode) }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.forEach { editor.putString(cookieKey(it), encode(it)) }
        editor.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.forEach { editor.remove(cookieKey(it)) }
        editor.apply()
    }

    private fun encode(cookie: Cookie): String = JSONObject()
        .put("name", cookie.name())
        .put("value", cookie.value())
        .put("expiresAt", cookie.expiresAt())
        .put("domain", cookie.domain())
        .put("path", cookie.path())
        .put("secure", cookie.secure())
        .put("httpOnly", cookie.httpOnly())
        .put("hostOnly", cookie.hostOnly())
        .toString()

    // A stored value that cannot be read back is skipped.
    private fun decode(text: String): Cookie? = try {
        val json = JSONObject(text)
        val builder = Cookie.Builder()
            .name(json.getString("name"))
            .value(json.getString("value"))
            .expiresAt(json.getLong("expiresAt"))
            .path(json.getString("path"))
        val domain = json.getString("domain")
        if (json.getBoolean("hostOnly")) builder.hostOnlyDomain(domain) else builder.domain(domain)
        if (json.getBoolean("secure")) builder.secure()
        if (json.getBoolean("httpOnly")) builder.httpOnly()
        builder.build()
    } catch (e: Exception) {
        null
    }
}
