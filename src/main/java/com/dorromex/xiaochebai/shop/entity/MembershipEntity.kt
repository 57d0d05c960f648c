/*
 * Gson-mapped membership grade: id and name read from snake_case keys, plus a discount.
 */
package com.dorromex.xiaochebai.shop.entity

import com.google.gson.annotations.SerializedName

class MembershipEntity {
    var discount: Int = 0

    @SerializedName("grade_id")
    var gradeId: Int = 0

    @SerializedName("grade_name")
    var gradeName: String = ""

}
