/*
 * Holds one order whose JSON keys are named with Gson's SerializedName, and carries it between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle
 * fields in the same order. The nested services list goes in as a count followed by each
 * OrderServiceEntity's own fields. isSelected is not written to the parcel, so it is false on the
 * receiving side.
 */
package com.dorromex.xiaochebai.order.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class OrderItemEntity(
        @SerializedName("order_id")
        var orderId: String = "",
        @SerializedName("order_type")
        var orderType: Int = 0,
        @SerializedName("order_status")
        var orderStatus: Int = 0,
        @SerializedName("shop_id")
        var shopId: Int = 0,
        @SerializedName("shop_name")
        var shopName: String = "",
        @SerializedName("amount")
        var price: Int = 0,
        @SerializedName("reservation_star")
        var appointmentStartTime: Long = 0L,
        @SerializedName("reservation_end")
        var appointmentEndTime: Long = 0L,
        var services: ArrayList<OrderServiceEntity> = arrayListOf(),
        @SerializedName("pay_amount")
        var payPrice: Int = 0,
        var pay: Int = 0,
        @SerializedName("addition_pay")
        var surchargePay: Int = 0,
        var comment: Boolean = false,
        @SerializedName("created_at")
        var createdAt: Long = 0L
) : Parcelable {
    var isSelected: Boolean = false

    /**
     * True when either pay or surchargePay is zero; pay = 1 with surchargePay = 0 gives true, and
     * only both nonzero gives false.
     */
    val isRequirePay: Boolean
        get() = pay == 0 || surchargePay == 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(orderId)
            writeInt(orderType)
            writeInt(orderStatus)
            writeInt(shopId)
            writeString(shopName)
            writeInt(price)
            writeLong(appointmentStartTime)
            writeLong(appointmentEndTime)
            // The count goes first so createFromParcel knows how many service records to read
            // back.
            writeInt(services.size)
            services.forEach {
                it.writeToParcel(this, 0)
            }
            writeInt(payPrice)
            writeInt(pay)
            writeInt(surchargePay)
            // Booleans travel as 1 or 0; the reader treats any nonzero value as true.
            writeInt(if (comment) 1 else 0)
            writeLong(createdAt)
        }
    }

    companion object CREATOR : Parcelable.Creator<OrderItemEntity> {
        override fun createFromParcel(source: Parcel): OrderItemEntity {
            return OrderItemEntity().apply {
                // readString returns a nullable value, and !! throws NullPointerException if a
                // null was written.
                orderId = source.readString()!!
                orderType = source.readInt()
                orderStatus = source.readInt()
                shopId = source.readInt()
                shopName = source.readString()!!
                price = source.readInt()
                appointmentStartTime = source.readLong()
                appointmentEndTime = source.readLong()
                val len = source.readInt()
                // Appends to the list the default constructor created empty, so a len of zero
                // leaves it empty.
                for (index in 0 until len) {
                    services.add(OrderServiceEntity.CREATOR.createFromParcel(source))
                }
                payPrice = source.readInt()
                pay = source.readInt()
                surchargePay = source.readInt()
                comment = source.readInt() != 0
                createdAt = source.readLong()
            }
        }

        override fun newArray(size: Int): Array<OrderItemEntity?> {
            return arrayOfNulls(size)
        }
    }
}
