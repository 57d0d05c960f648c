/*
 * ExtraReader over an Intent's extras, mirroring BundleParams so either source can be read through
 * one interface.
 */
package com.dorromex.lib.route

import android.content.Intent
import android.os.Parcelable

import java.io.Serializable
import java.util.ArrayList

class IntentParams(private val intent: Intent) : ExtraReader {

    override fun <T : Parcelable> getParcelableArrayList(key: String): ArrayList<T>? {
        return intent.getParcelableArrayListExtra(key)
    }

    override fun <T : Serializable> getSerializable(key: String): T? {
        // The cast is unchecked as in BundleParams, so a wrong stored type surfaces at the
        // caller's use site.
        return intent.getSerializableExtra(key) as T?
    }

    override fun <T : Parcelable> getParcelable(key: String): T? {
        return intent.getParcelableExtra(key)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return intent.getBooleanExtra(key, defaultValue)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return intent.getIntExtra(key, defaultValue)
    }

    override fun getString(key: String, defaultValue: String): String {
        // The elvis operator gives the same result as BundleParams.getString, returning the
        // default for a missing or null value.
        return intent.getStringExtra(key) ?: defaultValue
    }
}
