/*
 * Loads a shop's details, membership packages and all comments as three separate requests, caching
 * each in a nullable field. Each success calls updateHomeItems, which only builds the four-section
 * home list once all three are present, so arrival order does not matter. The on-demand methods
 * and toggleShopCollection read the cached shop with !!, so they must run only after the shop
 * request has succeeded. A collection toggle updates the cached shop, collectedState and a shared
 * bus.
 */
package com.dorromex.xiaochebai.shop.home

import androidx.lifecycle.MutableLiveData
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.shop.api.ShopApi
import com.dorromex.xiaochebai.shop.bus.ShopCollectBus
import com.dorromex.xiaochebai.shop.constant.CommentType
import com.dorromex.xiaochebai.shop.entity.CabinetEntity
import com.dorromex.xiaochebai.shop.entity.CommentSummaryEntity
import com.dorromex.xiaochebai.shop.entity.ServiceCategoryEntity
import com.dorromex.xiaochebai.shop.entity.ServicePackageEntity
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.entity.ShopHomeItem

class ShopHomeViewModel : BaseEventViewModel() {
    /**
     * Null means not loaded yet; loadShopData skips any request whose result is already cached.
     */
    private var shop: ShopEntity? = null
    private var servicePackages: ArrayList<ServicePackageEntity>? = null
    private var shopComment: CommentSummaryEntity? = null

    val qualificationEvent = VersionLiveData<ArrayList<String>>()

    //存取柜
    val cabinetEvent = VersionLiveData<ArrayList<CabinetEntity>>()

    //门店
    val shopEvent = VersionLiveData<ShopEntity>()

    //门店电话
    val phoneEvent = VersionLiveData<String>()

    val categoryEvent = VersionLiveData<Pair<ShopEntity, ServiceCategoryEntity?>>()

    val shopData = MutableLiveData<ShopEntity>()

    //门店详情列表
    val homeItems = MutableLiveData<ArrayList<ShopHomeItem>>()

    //门店收藏的状态
    val collectedState = MutableLiveData<Boolean>()

    /**
     * Locals let the null checks smart-cast. If the comments arrive first, for example, this
     * returns twice and builds the list on the third call.
     */
    private fun updateHomeItems() {
        val data = shop
        val servicePackages = servicePackages
        val shopComment = shopComment

        if (data == null || servicePackages == null || shopComment == null) {
            return
        }

        shopData.post(data)

        val homeItems = ArrayList<ShopHomeItem>()

        // Section order comes from insertion order here: categories, memberships, detail,
        // comments.
        homeItems.add(ShopHomeItem(ShopHomeItem.TYPE_SERVICE_CATEGORY, data.serviceCategoryList))
        homeItems.add(ShopHomeItem(ShopHomeItem.TYPE_MEMBERSHIP, servicePackages))
        homeItems.add(ShopHomeItem(ShopHomeItem.TYPE_SHOP_DETAIL, data))
        homeItems.add(ShopHomeItem(ShopHomeItem.TYPE_COMMENT, shopComment))

        this.homeItems.post(homeItems)
        collectedState.post(data.isCollected)

        retry()
    }

    /**
     * 收藏门店
     */
    fun toggleShopCollection() {
        showLoading()

        // Sends the inverted state, but the local flag only flips on success, so a failed request
        // leaves collectedState unchanged.
        ShopApi.updateCollectState(shop!!.sid, !shop!!.isCollected)
            .setSuccessListener {
                shop!!.isCollected = !shop!!.isCollected

                collectedState.post(shop!!.isCollected)

                // 通过订阅事件直接回传
                ShopCollectBus.collectStateEvent().post(Pair(shop!!.sid, shop!!.isCollected))
            }
            .setErrorListener { _, message ->
                showToast(message)
            }
            .setCompleteListener {
                dismissLoading()
            }
            .executeWithLoading()
            ?.let { addViewDisposable(it) }
    }

    fun loadQualifications() {
        qualificationEvent.post(shop!!.qualification)
    }

    fun loadCabinets() {
        cabinetEvent.post(shop!!.cabinetList)
    }

    fun loadShopPhone() {
        phoneEvent.post(shop!!.shopPhone)
    }

    fun selectServiceCategory(entity: ServiceCategoryEntity?) {
        categoryEvent.post(Pair(shop!!, entity))
    }

    fun loadShop() {
        shopEvent.post(shop!!)
    }

    /**
     * refresh runs on every call, but only data still missing is requested. A failed part stays
     * null, so a later call re-requests just that part.
     */
    fun loadShopData(shopId: Int) {
        refresh()
        if (shop == null) {
            ShopApi.loadShop(shopId)
                .setSuccessListener {
                    this.shop = it
                    updateHomeItems()
                }
                .setErrorListener { code, msg -> showError(code, msg) }
                .executeWithLoading()
                ?.let { addDisposable(it) }
        }
        if (servicePackages == null) {
            ShopApi.loadShopVips(shopId)
                .setSuccessListener {
                    this.servicePackages = it
                    updateHomeItems()
                }
                .setErrorListener { code, msg -> showError(code, msg) }
                .executeWithLoading()
                ?.let { addDisposable(it) }
        }
        if (shopComment == null) {
            ShopApi.loadComments(shopId, CommentType.ALL)
                .setSuccessListener {
                    this.shopComment = it
                    updateHomeItems()
                }
                .setErrorListener { code, msg -> showError(code, msg) }
                .executeWithLoading()
                ?.let { addDisposable(it) }
        }
    }
}
