/*
 * Stateless helpers that turn shop integers into display text, colors and drawables through
 * resource lookups. Discounts are read in tenths, so 85 shows as 8.5 and 80 as 8. Distances are in
 * meters and switch to kilometers from 1000 up. Member grades 1 to 3 map to silver, gold and
 * platinum, and any other grade falls through to diamond. setMemberIcon alone treats grade 0 as no
 * membership and hides the icon.
 */
package com.dorromex.xiaochebai.shop.format

import android.view.View
import android.widget.ImageView
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.shop.R

object ShopFormatter {
    /**
     * 格式化折扣
     */
    fun formatDiscount(discount: Int): String {
        // Integer division truncates, and multiplying back checks for a whole number. For 85: 8
        // times 10 is 80, not 85, so the text is "8.5". For 90: 9 times 10 is 90, so the text is
        // "9".
        val normalizedDiscount = discount / 10
        val discountText = if (normalizedDiscount * 10 == discount) {
            normalizedDiscount.toString()
        } else {
            (discount.toDouble() / 10).toString()
        }
        return String.format(ResourcesUtil.getString(R.string.shop_membership_discount), discountText)
    }

    /**
     * 格式化距离
     */
    fun formatDistance(distance: Int): String {
        // A zero distance gives no text. A negative distance passes the check below and is
        // formatted in meters.
        if (distance == 0) {
            return ""
        }
        if (distance < 1000) {
            return String.format(ResourcesUtil.getString(R.string.shop_distance_m), distance)
        }
        // 2000 gives 2 through the integer kilometer string. 1500 gives 1.5f through the decimal
        // string, whose format decides how many digits appear.
        return if (distance % 1000 == 0) {
            val km = distance / 1000
            String.format(ResourcesUtil.getString(R.string.shop_distance_km_int), km)
        } else {
            val km = distance.toFloat() / 1000
            String.format(ResourcesUtil.getString(R.string.shop_distance_km_float), km)
        }
    }

    /**
     * star is 1-based: 1 reads the first entry of the array, and values outside the array's size
     * throw.
     */
    fun getStarDescription(star: Int): String =
        ResourcesUtil.getStringArray(R.array.shop_comment_start_desc)[star - 1]

    /**
     * Grade 0 and negative grades reach the else branch and get the diamond badge.
     */
    fun getMemberBadgeRes(grade: Int): Int {
        return when (grade) {
            1 -> R.drawable.shop_silver_bg
            2 -> R.drawable.shop_gold_bg
            3 -> R.drawable.shop_platinum_bg
            else -> R.drawable.shop_diamond_bg
        }
    }

    /**
     * Uses the same grade mapping as the badge, with the faint color variants used for
     * backgrounds.
     */
    fun getMemberBgColor(grade: Int): Int {
        val colorRes = when (grade) {
            1 -> R.color.common_black_35_12
            2 -> R.color.common_yellow_5D_12
            3 -> R.color.common_brown_56_12
            else -> R.color.common_green_2A_12
        }
        return ResourcesUtil.getColor(colorRes)
    }

    fun getMemberTextColor(grade: Int): Int {
        val colorRes = when (grade) {
            1 -> R.color.common_black_35
            2 -> R.color.common_yellow_5D
            3 -> R.color.common_brown_56
            else -> R.color.common_green_2A
        }
        return ResourcesUtil.getColor(colorRes)
    }

    fun setMemberIcon(iv: ImageView, grade: Int) {
        // Only exactly 0 hides the icon; a negative grade shows the diamond image.
        if (grade == 0) {
            iv.visibility = View.GONE
        } else {
            iv.visibility = View.VISIBLE
            val res = when (grade) {
                1 -> R.drawable.shop_silver
                2 -> R.drawable.shop_gold
                3 -> R.drawable.shop_platinum
                else -> R.drawable.shop_diamond
            }
            iv.setImageResource(res)
        }
    }

    /**
     * A valid discount lies from 1 to 99 inclusive.
     */
    fun isValidDiscount(discount: Int): Boolean = discount in 1..99
}
