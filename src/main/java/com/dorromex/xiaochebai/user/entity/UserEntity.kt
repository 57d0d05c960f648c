/*
 * Carries the logged-in user's profile. It is filled from JSON (is_bind_wx maps to isBindWeChat),
 * cached as JSON by UserCache, and passed between components as a Parcelable.
 */
package com.dorromex.xiaochebai.user.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class UserEntity() : Parcelable {
    var nickname = ""

    var phone = ""

    var avatar = ""

    var openid = ""

    /**
     * An integer flag as sent by the server, not a boolean.
     */
    @SerializedName("is_bind_wx")
    var isBindWeChat = 0

    /**
     * Uses the integer code the server sends; updateUserInfo posts 1 for male and 2 otherwise.
     */
    var sex = 0

    var birthday = ""

    constructor(
        nickname: String,
        phone: String,
        avatar: String,
        openid: String,
        isBindWeChat: Int,
        sex: Int,
        birthday: String
    ) : this() {
        this.nickname = nickname
        this.phone = phone
        this.avatar = avatar
        this.openid = openid
        this.isBindWeChat = isBindWeChat
        this.sex = sex
        this.birthday = birthday
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Field order here is nickname, phone, avatar, openid, isBindWeChat, sex, birthday.
        // createFromParcel reads in this same order, and the two must change together.
        parcel.writeString(nickname)
        parcel.writeString(phone)
        parcel.writeString(avatar)
        parcel.writeString(openid)
        parcel.writeInt(isBindWeChat)
        parcel.writeInt(sex)
        parcel.writeString(birthday)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserEntity> {
            override fun createFromParcel(parcel: Parcel): UserEntity {
                return with(parcel) {
                    UserEntity(
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readInt(),
                        readInt(),
                        readString()!!
                    )
                }
            }

            override fun newArray(size: Int): Array<UserEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
