// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served by Maven Central): a picked
// photo, by its content uri.
package com.huantansheng.easyphotos.models.album.entity

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class Photo(val uri: Uri) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        Uri.writeToParcel(dest, uri)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(source: Parcel): Photo = Photo(Uri.CREATOR.createFromParcel(source))

        override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
    }
}
