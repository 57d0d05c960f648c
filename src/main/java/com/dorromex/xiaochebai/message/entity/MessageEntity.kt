/*
 * Holds one message, read from JSON through Gson (msg_type maps to type) and passed between
 * Android components as a Parcelable. writeToParcel and CREATOR must keep the same order: four
 * strings, an image count followed by that many strings, then time and reserved. reserved carries
 * list-specific data that MessageViewModel parses, such as a plate number or a dash-joined order
 * value.
 */
package com.dorromex.xiaochebai.message.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 消息通知实体类
 */
class MessageEntity(
    @SerializedName("msg_type")
    var type: String = "",
    var icon: String = "",
    var title: String = "",
    var content: String = "",
    var images: ArrayList<String> = arrayListOf(),
    var time: String = "",
    var reserved: String = "",
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(type)
            writeString(icon)
            writeString(title)
            writeString(content)
            // The count tells createFromParcel how many image strings to read before time.
            writeInt(images.size)
            images.forEach {
                writeString(it)
            }
            writeString(time)
            writeString(reserved)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MessageEntity> = object : Parcelable.Creator<MessageEntity> {
            override fun createFromParcel(source: Parcel): MessageEntity {
                // Every field is a non-null String when written, so the !! reads expect a parcel
                // written by writeToParcel.
                val type = source.readString()!!
                val icon = source.readString()!!
                val title = source.readString()!!
                val content = source.readString()!!
                val size = source.readInt()
                val images = ArrayList<String>(size)
                for (i in 0 until size) {
                    // A null entry is skipped, so the list can end up shorter than size.
                    source.readString()?.let { images.add(it) }
                }
                val time = source.readString()!!
                val reserved = source.readString()!!
                return MessageEntity(type, icon, title, content, images, time, reserved)
            }

            override fun newArray(size: Int): Array<MessageEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
