/*
 * Holds an order id that Gson reads from the JSON key order_id.
 */
package com.dorromex.xiaochebai.billing.entity

import com.google.gson.annotations.SerializedName

class OrderInfo {
    @SerializedName("order_id")
    var orderId: String = ""
}
