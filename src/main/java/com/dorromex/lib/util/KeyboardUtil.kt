/*
 * Hides the soft keyboard, or stops an EditText from opening it.
 */
package com.dorromex.lib.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.text.InputType
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtil {
    /**
     * HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly showing.
     */
    fun hideKeyboard(activity: Activity, view: EditText) {
        val manager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(
            view.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    /**
     * Turns off the soft keyboard on focus while the field stays editable by other input.
     */
    fun disableSoftInput(activity: Activity, ed: EditText) {
        // The window's keyboard state is forced hidden before the per-field setting.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // The setter's name differs by API level, so it is chosen here and looked up by name.
        val methodName: String? = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN -> {
                // 4.1
                "setShowSoftInputOnFocus"
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH -> {
                // 4.0
                "setSoftInputShownOnFocus"
            }
            else -> null
        }

        if (methodName == null) {
            ed.inputType = InputType.TYPE_NULL
        } else {
            try {
                // Looks up the public one-argument boolean setter by name; the call passes false
                // so focusing the field does not show the keyboard.
                val setShowSoftInputOnFocus = EditText::class.java.getMethod(
                    methodName,
                    Boolean::class.javaPrimitiveType
                )
                setShowSoftInputOnFocus.isAccessible = true
                setShowSoftInputOnFocus.invoke(ed, false)
            } catch (e: Exception) {
                // If the lookup or call fails, TYPE_NULL is the fallback; it also blocks the
                // keyboard but changes the field's input type.
                ed.inputType = InputType.TYPE_NULL
                LogUtil.logThrowable(e)
            }
        }
    }
}
