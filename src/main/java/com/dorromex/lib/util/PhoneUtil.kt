/*
 * callPhone requests CALL_PHONE at runtime through AndPermission, then places the call through
 * utilcode's PhoneUtils.call if the permission is granted, or opens the dialer with the number
 * through PhoneUtils.dial if it is denied. maskPhone and formatPhone group a number as three
 * characters, four characters and the rest, separated by spaces; maskPhone also stars the middle
 * four.
 */
package com.dorromex.lib.util

import android.annotation.SuppressLint
import android.content.Context
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

object PhoneUtil {
    // requests CALL_PHONE at runtime; granted and denied results each hand the number on
    @SuppressLint("MissingPermission")
    fun callPhone(context: Context, phone: String) {
        AndPermission.with(context).runtime().permission("android.permission.CALL_PHONE")
            .onGranted(CallPhoneGranted(phone))
            .onDenied(CallPhoneDenied(phone))
            .start()
    }

    private class CallPhoneGranted(private val phone: String) : Action<List<String>> {
        override fun onAction(permissions: List<String>) {
            com.blankj.utilcode.util.PhoneUtils.call(phone)
        }
    }

    private class CallPhoneDenied(private val phone: String) : Action<List<String>> {
        override fun onAction(permissions: List<String>) {
            com.blankj.utilcode.util.PhoneUtils.dial(phone)
        }
    }

    /**
     * For "12345678901", maskPhone gives "123 **** 8901" and formatPhone gives "123 4567 8901";
     * shorter input gets only the spaces its length reaches.
     */
    fun maskPhone(phone: String): String {
        val sb = StringBuilder()
        var index = 0
        phone.forEach {
            if (index == 3 || index == 7) sb.append(" ")
            var showChars = if (index >= 3 && index <= 6) '*' else it
            sb.append(showChars)
            index++
        }
        return sb.toString()
    }

    fun formatPhone(phone: String): String {
        val sb = StringBuilder()
        var index = 0
        phone.forEach {
            if (index == 3 || index == 7) sb.append(" ")
            sb.append(it)
            index++
        }
        return sb.toString()
    }
}
