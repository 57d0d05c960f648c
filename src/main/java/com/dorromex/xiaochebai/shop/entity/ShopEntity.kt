/*
 * Describes a shop with its identity, contacts, location, photo and qualification lists, service
 * categories, cabinets, feature flags, and cabinet and designated-driving configurations, filled
 * from JSON by Gson and sent as a Parcelable. writeToParcel flattens all of this into one fixed
 * sequence: each list goes out as a count followed by its elements, and each nested entity is
 * written inline. ShopCreator reads that sequence back in exactly the same order. Any change to a
 * field's position or type must therefore be made on both sides.
 */
package com.dorromex.xiaochebai.shop.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor. As a result, Gson
 * leaves fields missing from the JSON at these defaults.
 */
class ShopEntity(
    var sid: Int = 0,
    var cid: Int = 0,
    var logo: String = "",
    /**
     * 门店名称
     */
    @SerializedName("shop_name")
    var shopName: String = "",
    /**
     * 企业名称
     */
    @SerializedName("company_name")
    var companyName: String = "",
    /**
     * 地址
     */
    @SerializedName("addr")
    var address: String = "",
    /**
     * 经度
     */
    @SerializedName("lon")
    var longitude: Double = 0.0,
    /**
     * 纬度
     */
    @SerializedName("lat")
    var latitude: Double = 0.0,
    /**
     * 门店电话
     */
    @SerializedName("shop_phone")
    var shopPhone: String = "",
    var score: Float = 0f,
    /**
     * 营业时间
     */
    @SerializedName("business_hours")
    var businessHours: String = "",
    /**
     * 门店类型
     */
    @SerializedName("shop_type")
    var shopType: String = "",
    /**
     * 门店照片
     */
    @SerializedName("shop_imgs")
    var shopImgList: ArrayList<String> = arrayListOf(),
    /**
     * 资质
     */
    @SerializedName("qualification")
    var qualification: ArrayList<String> = arrayListOf(),
    /**
     * 服务项目分类
     */
    @SerializedName("service_items")
    var serviceCategoryList: ArrayList<ServiceCategoryEntity> = arrayListOf(),
    /**
     * 洗车柜
     */
    @SerializedName("cabinets")
    var cabinetList: ArrayList<CabinetEntity> = arrayListOf(),
    /**
     * 是否支持洗车柜寄存
     */
    @SerializedName("trusteeship_state")
    var isCabinet: Boolean = false,
    /**
     * 是否支持代驾
     */
    @SerializedName("designated_driving_state")
    var isDesignatedDriving: Boolean = false,
    /**
     * 是否已收藏
     */
    @SerializedName("is_collection")
    var isCollected: Boolean = false,

    /**
     * 洗车柜配置
     */
    @SerializedName("trusteeship_conf")
    var cabinetConfig: CabinetConfigEntity = CabinetConfigEntity(0, 0),

    /**
     * 代驾配置
     */
    @SerializedName("driving_conf")
    var designatedDrivingConfig: DesignatedDrivingConfigEntity = DesignatedDrivingConfigEntity(0, 0, 0),
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(sid)
            writeInt(cid)
            writeString(logo)
            writeString(shopName)
            writeString(companyName)
            writeString(address)
            writeDouble(longitude)
            writeDouble(latitude)
            writeString(shopPhone)
            writeFloat(score)
            writeString(businessHours)
            writeString(shopType)
            // Each list is written as its size and then each element. For example, two photos
            // write 2 followed by two strings, which the repeat loop in createFromParcel reads
            // back.
            writeInt(shopImgList.size)
            shopImgList.forEach {
                writeString(it)
            }
            writeInt(qualification.size)
            qualification.forEach {
                writeString(it)
            }
            writeInt(serviceCategoryList.size)
            serviceCategoryList.forEach {
                // Nested entities are written inline with flags 0 rather than through
                // writeParcelable. No class name is recorded, so the reader must call the matching
                // CREATOR directly.
                it.writeToParcel(this, 0)
            }
            writeInt(cabinetList.size)
            cabinetList.forEach {
                it.writeToParcel(this, 0)
            }
            // Booleans are stored as ints, 1 for true and 0 for false.
            writeInt(if (isCabinet) 1 else 0)
            writeInt(if (isDesignatedDriving) 1 else 0)
            writeInt(if (isCollected) 1 else 0)
            cabinetConfig.writeToParcel(this, 0)
            designatedDrivingConfig.writeToParcel(this, 0)
        }
    }

    class ShopCreator : Parcelable.Creator<ShopEntity> {
        override fun createFromParcel(source: Parcel): ShopEntity {
            val sid = source.readInt()
            val cid = source.readInt()
            val logo = source.readString()!!
            val shopName = source.readString()!!
            val companyName = source.readString()!!
            val address = source.readString()!!
            val lon = source.readDouble()
            val lat = source.readDouble()
            val phone = source.readString()!!
            val score = source.readFloat()
            val businessHours = source.readString()!!
            val shopType = source.readString()!!
            val imgList = arrayListOf<String>()
            // readInt() runs once to get the count; a count of 0 leaves the list empty and reads
            // no strings.
            repeat(source.readInt()) {
                // A null string read from the parcel becomes an empty string instead of failing.
                imgList.add(source.readString() ?: "")
            }
            val qualification = arrayListOf<String>()
            repeat(source.readInt()) {
                qualification.add(source.readString()?:"")
            }
            val serviceCategoryList = arrayListOf<ServiceCategoryEntity>()
            repeat(source.readInt()) {
                // createFromParcel is called directly, mirroring the inline write, so the parcel
                // position advances past exactly one category.
                serviceCategoryList.add(ServiceCategoryEntity.CREATOR.createFromParcel(source))
            }
            val cabinetList = arrayListOf<CabinetEntity>()
            repeat(source.readInt()) {
                cabinetList.add(CabinetEntity.CREATOR.createFromParcel(source))
            }
            // Any nonzero int decodes as true, so the 1 written for true reads back as true.
            val isCabinet = source.readInt() != 0
            val isDesignatedDriving = source.readInt() != 0
            val isCollected = source.readInt() != 0
            // The two configs are read last, matching their position at the end of writeToParcel.
            val cabinetConfig = CabinetConfigEntity.CREATOR.createFromParcel(source)
            val designatedDrivingConfig = DesignatedDrivingConfigEntity.CREATOR.createFromParcel(source)
            // Positional arguments follow the constructor's parameter order, with cabinetConfig
            // and designatedDrivingConfig last.
            return ShopEntity(sid, cid, logo, shopName, companyName, address, lon, lat, phone, score, businessHours, shopType, imgList, qualification, serviceCategoryList, cabinetList, isCabinet, isDesignatedDriving, isCollected, cabinetConfig, designatedDrivingConfig)
        }

        override fun newArray(size: Int): Array<ShopEntity?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShopEntity> = ShopCreator()
    }
}
