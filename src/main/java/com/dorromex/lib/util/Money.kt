/*
 * Turns an amount in fen into a yuan string: whole amounts print without decimals and others as a
 * Double, e.g. 200 gives "¥ 2" and 150 gives "¥ 1.5".
 */
package com.dorromex.lib.util

/**
 * 分转元
 */
object Money {
    fun formatYuan(fen: Int): String {
        val yuan = fen / 100
        return if (yuan * 100 == fen) {
            "¥ $yuan"
        } else {
            "¥ " + fen.toDouble() / 100
        }
    }

    fun formatYuanNoSpace(fen: Int): String {
        val yuan = fen / 100
        return if (yuan * 100 == fen) {
            "¥$yuan"
        } else {
            "¥" + fen.toDouble() / 100
        }
    }
}
