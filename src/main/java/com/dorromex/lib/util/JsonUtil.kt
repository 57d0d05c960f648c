/*
 * Wraps one lazily created Gson instance; every call catches and logs exceptions instead of
 * throwing them.
 */
package com.dorromex.lib.util

import com.google.gson.Gson
import com.google.gson.JsonParser

object JsonUtil {
    private val gsonLazy by lazy {
        Gson()
    }
    val gson: Gson
        get() = gsonLazy

    fun <T> fromJsonArray(json: String, clazz: Class<T>): ArrayList<T>? {
        val list = ArrayList<T>()
        try {
            // The whole text must parse as a JSON array; any element failing to convert discards
            // the partial list and gives null.
            val jsonArray = JsonParser().parse(json).asJsonArray
            jsonArray.forEach {
                list.add(gson.fromJson(it, clazz))
            }
            return list
        } catch (e: Exception) {
            LogUtil.logThrowable(e)
            return null
        }
    }

    fun <T> fromJson(json: String, clazz: Class<T>): T? {
        var t: T? = null
        try {
            t = gson.fromJson(json, clazz)
        } catch (e: Exception) {
            LogUtil.logThrowable(e)
        }
        return t
    }

    fun toJson(obj: Any): String {
        // Starts as an empty string, which is what callers get back when serialization throws.
        var json: String = ""
        try {
            json = gson.toJson(obj)
        } catch (e: Exception) {
            LogUtil.logThrowable(e)
        }
        return json
    }
}
