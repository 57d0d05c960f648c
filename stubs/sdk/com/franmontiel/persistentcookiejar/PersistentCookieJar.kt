// Stand-in for PersistentCookieJar (com.franmontiel.persistentcookiejar): not served by Maven
// Central. An okhttp3 CookieJar that keeps cookies in memory and persists the non-session ones in
// SharedPreferences, so they survive a restart; expired cookies are dropped on load.
package com.franmontiel.persistentcookiejar

import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class PersistentCookieJar(
    private val cache: SetCookieCache,
    private val persistor: SharedPrefsCookiePersistor
) : CookieJar {
    init {
        cache.addAll(persistor.loadAll())
    }

    @Synchronized
    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        cache.addAll(cookies)
        // Unlike the library, this stub also deletes the stored copies of session cookies.
        val (persistent, session) = cookies.partition { it.persistent() }
        persistor.saveAll(persistent)
        // a session cookie replacing a persistent one must not come back after a restart
        persistor.removeAll(session)
    }

    @Synchronized
    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        val (expired, live) = cache.toList().partition { it.expiresAt() < now }
        cache.removeAll(expired)
        persistor.removeAll(expired)
        return live.filter { it.matches(url) }
    }
}

// Cookies with the same name, domain and path replace each other.
internal fun cookieKey(cookie: Cookie): String = cookie.domain() + cookie.path() + "|" + cookie.name()
