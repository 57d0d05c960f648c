/*
 * Declares typed, key-based extra lookups: string, int and boolean getters take a fallback
 * (defaults empty, 0, false), while object getters return a nullable value of a caller-chosen
 * type.
 */
package com.dorromex.lib.route

import android.os.Parcelable
import java.io.Serializable

interface ExtraReader {
    fun getString(key: String, defaultValue: String = ""): String

    fun getInt(key: String, defaultValue: Int = 0): Int

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean

    fun <T : Parcelable> getParcelable(key: String): T?

    fun <T : Serializable> getSerializable(key: String): T?

    fun <T : Parcelable> getParcelableArrayList(key: String): ArrayList<T>?
}
