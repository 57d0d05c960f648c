/*
 * Names the left, middle and right tabs of the order confirmation screen.
 */
package com.dorromex.xiaochebai.billing.constant

enum class ConfirmOrderTabPosition {
    LEFT, MIDDLE, RIGHT
}
