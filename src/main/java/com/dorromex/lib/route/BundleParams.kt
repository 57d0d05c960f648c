/*
 * ExtraReader over a Bundle, so code that reads arguments works the same for Bundle and Intent
 * sources.
 */
package com.dorromex.lib.route

import android.os.Bundle
import android.os.Parcelable

import java.io.Serializable
import java.util.ArrayList

class BundleParams(private val bundle: Bundle) : ExtraReader {

    override fun <T : Parcelable> getParcelableArrayList(key: String): ArrayList<T>? {
        return bundle.getParcelableArrayList(key)
    }

    override fun <T : Serializable> getSerializable(key: String): T? {
        // The cast to T is unchecked because of erasure, so a stored value of the wrong type fails
        // with ClassCastException where the caller uses it, not here.
        return bundle.getSerializable(key) as T?
    }

    override fun <T : Parcelable> getParcelable(key: String): T? {
        return bundle.getParcelable(key)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return bundle.getBoolean(key, defaultValue)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return bundle.getInt(key, defaultValue)
    }

    /**
     * The default is returned when the key is missing, holds null or holds a non-String value.
     */
    override fun getString(key: String, defaultValue: String): String {
        return bundle.getString(key, defaultValue)
    }
}
