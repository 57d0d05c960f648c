/*
 * Reads extras for a screen by picking a backing ExtraReader at construction, IntentParams for an
 * Activity or Intent and BundleParams for a Fragment, and forwarding every getter to it unchanged.
 */
package com.dorromex.lib.route

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import java.io.Serializable

class RouteExtras private constructor(private val reader: ExtraReader) : ExtraReader {
    /**
     * Uses the intent the activity holds at construction time.
     */
    constructor(activity: Activity) : this(IntentParams(activity.intent))

    constructor(intent: Intent) : this(IntentParams(intent))

    /**
     * A fragment with no arguments is read through an empty Bundle rather than null.
     */
    constructor(fragment: Fragment) : this(
        BundleParams(
            fragment.arguments ?: Bundle()
        )
    )

    override fun getString(key: String, defaultValue: String): String {
        return reader.getString(key, defaultValue)
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return reader.getInt(key, defaultValue)
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return reader.getBoolean(key, defaultValue)
    }

    override fun <T : Parcelable> getParcelable(key: String): T? {
        return reader.getParcelable<T>(key)
    }

    override fun <T : Serializable> getSerializable(key: String): T? {
        return reader.getSerializable<T>(key)
    }

    override fun <T : Parcelable> getParcelableArrayList(key: String): ArrayList<T>? {
        return reader.getParcelableArrayList<T>(key)
    }
}
