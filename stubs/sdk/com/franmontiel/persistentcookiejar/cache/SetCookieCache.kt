// Stand-in for PersistentCookieJar's SetCookieCache (com.franmontiel.persistentcookiejar): not
// served by Maven Central. The in-memory cookie set of PersistentCookieJar.
package com.franmontiel.persistentcookiejar.cache

import com.franmontiel.persistentcookiejar.cookieKey
import okhttp3.Cookie

class SetCookieCache : Iterable<Cookie> {
    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[cookieKey(it)] = it }
    }

    fun removeAll(oldCookies: Collection<Cookie>) {
        oldCookies.forEach { cookies.remove(cookieKey(it)) }
    }

    override fun iterator(): Iterator<Cookie> = cookies.values.toList().iterator()
}
