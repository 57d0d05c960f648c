/*
 * Holds the WeChat profile that UserApi.fetchWeChatUser returns for an authorization code, parsed
 * from JSON and passable between components as a Parcelable.
 */
package com.dorromex.xiaochebai.user.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class WeChatUserEntity() : Parcelable {
    /**
     * Gson fills this from the headimgurl key; without the annotation the JSON name would not
     * match the field.
     */
    @SerializedName("headimgurl")
    var headImgUrl = ""

    var nickname = ""

    var sex = 0

    var openid = ""

    var country = ""

    var province = ""

    var city = ""

    constructor(
        headImgUrl: String,
        nickname: String,
        sex: Int,
        openid: String,
        country: String,
        province: String,
        city: String
    ) : this() {
        this.headImgUrl = headImgUrl
        this.nickname = nickname
        this.sex = sex
        this.openid = openid
        this.country = country
        this.province = province
        this.city = city
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The integer sex is written third, between strings, so createFromParcel must read string,
        // string, int, then four strings in the same order.
        parcel.writeString(headImgUrl)
        parcel.writeString(nickname)
        parcel.writeInt(sex)
        parcel.writeString(openid)
        parcel.writeString(country)
        parcel.writeString(province)
        parcel.writeString(city)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WeChatUserEntity> {
            override fun createFromParcel(parcel: Parcel): WeChatUserEntity {
                return with(parcel) {
                    WeChatUserEntity(
                        readString()!!,
                        readString()!!,
                        readInt(),
                        readString()!!,
                        readString()!!,
                        readString()!!,
                        readString()!!
                    )
                }
            }

            override fun newArray(size: Int): Array<WeChatUserEntity?> {
                return arrayOfNulls(size)
            }
        }
    }
}
