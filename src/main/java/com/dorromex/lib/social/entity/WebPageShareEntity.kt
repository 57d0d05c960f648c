/*
 * Holds the title, content, image URL and page URL of a shared web link, made Parcelable by
 * writing the four strings and reading them back through WebPageShareCreator.
 */
package com.dorromex.lib.social.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 分享链接实体类
 */
class WebPageShareEntity(var title: String = "", var content: String = "", var imgUrl: String = "", var url: String = "") :
    Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here must match the positional reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(content)
        dest.writeString(imgUrl)
        dest.writeString(url)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WebPageShareEntity> = WebPageShareCreator()
    }

    class WebPageShareCreator : Parcelable.Creator<WebPageShareEntity> {

        /**
         * The arguments map by position to title, content, imgUrl and url.
         */
        override fun createFromParcel(source: Parcel): WebPageShareEntity {
            return WebPageShareEntity(
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                source.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WebPageShareEntity?> {
            return arrayOfNulls(size)
        }
    }
}
