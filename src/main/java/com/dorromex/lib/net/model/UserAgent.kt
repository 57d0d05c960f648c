/*
 * Builds a User-Agent string from the device's OS release, locale, model and build ID.
 */
package com.dorromex.lib.net.model

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils

import com.dorromex.lib.util.ResourcesUtil

import java.util.Locale

internal object UserAgent {
    @SuppressLint("PrivateApi")
    fun getUserAgent(): String {
        val userAgent = StringBuilder()

        var version = Build.VERSION.RELEASE
        if (version.isNotEmpty()) {
            userAgent.append(version)
        } else {
            userAgent.append("1.0")
        }

        userAgent.append("; ")
        val locale = Locale.getDefault()
        val language = locale.language
        if (language != null) {
            userAgent.append(language.toLowerCase(locale))
            val country = locale.country
            if (!TextUtils.isEmpty(country)) {
                userAgent.append("-")
                userAgent.append(country.toLowerCase(locale))
            }
        } else {
            userAgent.append("en")
        }
        // The model is appended only on release builds, whose codename is "REL".
        if ("REL" == Build.VERSION.CODENAME) {
            val model = Build.MODEL
            if (model.isNotEmpty()) {
                userAgent.append("; ")
                userAgent.append(model)
            }
        }
        val id = Build.ID
        if (id.isNotEmpty()) {
            userAgent.append(" Build/")
            userAgent.append(id)
        }
        // The system's web user agent template is read from a hidden framework resource
        var defaultUserAgent: String
        try {
            // Reflection yields the resource ID as a static Int field, and any failure along the
            // way, such as a missing class or field, falls back to an empty template.
            var field = Class.forName("com.android.internal.R\$string").getDeclaredField("web_user_agent")
            defaultUserAgent = ResourcesUtil.getString(field.get(null) as Int)
        } catch (e: Exception) {
            defaultUserAgent = ""
        }
        // With no template, the built text gets a fixed prefix. Otherwise String.format fills the
        // template's placeholders in order with the built text and then "Mobile ".
        return if (TextUtils.isEmpty(defaultUserAgent)) {
            "Retrofit Android$userAgent"
        } else {
            String.format(defaultUserAgent, userAgent, "Mobile ")
        }
    }
}
