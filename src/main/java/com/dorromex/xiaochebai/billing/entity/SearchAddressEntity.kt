package com.dorromex.xiaochebai.billing.entity

import android.os.Parcel
import android.os.Parcelable
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Tip

class SearchAddressEntity(
  val name: String,
  val address: String,
  val latitude: Double,
  val longitude: Double,
) : Parcelable {

  override fun describeContents(): Int = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(name)
    dest.writeString(address)
    dest.writeDouble(latitude)
    dest.writeDouble(longitude)
  }

  companion object {
    fun valueOf(tip: Tip): SearchAddressEntity {
      return with(tip) {
        // The address is built by concatenating district and address with no separator between them.
        SearchAddressEntity(name, district + address, point!!.latitude, point!!.longitude)
      }
    }
    fun valueOf(poi: PoiItem): SearchAddressEntity {
      // When provinceName equals cityName, provinceName is left out so that the same text does not
      // appear twice in the address.
      val address = if (poi.provinceName == poi.cityName) {
        poi.cityName + poi.adName + poi.snippet
      } else {
        poi.provinceName + poi.cityName + poi.adName + poi.snippet
      }
      // Coordinates come from the POI's latLonPoint, which must be non-null.
      return SearchAddressEntity(poi.title, address, poi.latLonPoint.latitude, poi.latLonPoint.longitude)
    }
    @JvmField
    val CREATOR = object : Parcelable.Creator<SearchAddressEntity> {
      // Reads fields in the same order writeToParcel writes them: name, address, latitude,
      // longitude.
      override fun createFromParcel(src: Parcel): SearchAddressEntity = with(src) {
        SearchAddressEntity(readString()!!, readString()!!, readDouble(), readDouble())
      }

      override fun newArray(size: Int): Array<SearchAddressEntity?> {
        return arrayOfNulls(size)
      }
    }
  }
}
