/*
 * Gson-mapped service inside a membership package; total_num maps to totalCount, and factors
 * defaults to an empty list.
 */
package com.dorromex.xiaochebai.shop.entity

import com.google.gson.annotations.SerializedName

class MembershipServiceEntity {

    var id = 0
    var price = 0

    @SerializedName("total_num")
    var totalCount = 0

    var name = ""

    var icon = ""

    var factors: ArrayList<String> = arrayListOf()
}
