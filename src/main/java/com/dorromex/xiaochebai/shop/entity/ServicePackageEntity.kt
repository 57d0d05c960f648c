/*
 * Gson-mapped membership package: price, saving, validity, included services, and the grade under
 * the vip key, which defaults to an empty MembershipEntity.
 */
package com.dorromex.xiaochebai.shop.entity

import com.google.gson.annotations.SerializedName

class ServicePackageEntity {
    var price: Int = 0

    @SerializedName("saving_price")
    var savingPrice: Int = 0

    var validity: Int = 0

    var services: ArrayList<MembershipServiceEntity> = arrayListOf()

    //vip等级信息
    @SerializedName("vip")
    var membership = MembershipEntity()

}
