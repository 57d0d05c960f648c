/*
 * Builds the shop module's network requests. Each method starts a GET or JSON PUT from HttpUtil
 * and adds query or body parameters. It then wraps the request in a RequestCall whose converter
 * parses the reply into an entity, a list or a plain string. The GET builders also pass the
 * request to HttpTool.applyRequestHeaders before wrapping it. Calls are only built here; the
 * caller runs them through the returned RequestCall.
 */
package com.dorromex.xiaochebai.shop.api

import com.amap.api.maps.model.LatLng
import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.xiaochebai.common.converter.JsonArrayConverter
import com.dorromex.xiaochebai.common.converter.JsonObjectConverter
import com.dorromex.xiaochebai.common.converter.asResponseString
import com.dorromex.xiaochebai.common.tool.HttpTool
import com.dorromex.xiaochebai.shop.constant.CommentType
import com.dorromex.xiaochebai.shop.entity.CommentSummaryEntity
import com.dorromex.xiaochebai.shop.entity.ServicePackageEntity
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.entity.ShopListEntity

object ShopApi {
    fun loadShop(id: Int): RequestCall<ShopEntity> {
        // The shop id goes into the path, so id 12 requests v1.0/index/shop/12, and the reply is
        // parsed as one JSON object.
        val request = HttpUtil.get("v1.0/index/shop/$id")
        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(
            request,
            JsonObjectConverter(ShopEntity::class.java)
        )
    }

    fun loadComments(id: Int, type: CommentType): RequestCall<CommentSummaryEntity> {
        val request = HttpUtil.get("v1.0/comment")
        request.addExtraParam("sid", id.toString())
        // Maps the comment filter to the comment_type code: ALL 0, GOOD 1, BAD 2, IMAGE 3. Any
        // other value sends no comment_type at all.
        when (type) {
            CommentType.ALL -> {
                request.addExtraParam("comment_type", "0")
            }
            CommentType.GOOD -> {
                request.addExtraParam("comment_type", "1")
            }
            CommentType.BAD -> {
                request.addExtraParam("comment_type", "2")
            }
            CommentType.IMAGE -> {
                request.addExtraParam("comment_type", "3")
            }
            else -> {
            }
        }
        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(
            request,
            JsonObjectConverter(CommentSummaryEntity::class.java)
        )
    }

    fun loadShopVips(id: Int): RequestCall<ArrayList<ServicePackageEntity>> {
        // The reply is a JSON array, so the converter builds a list of service packages rather
        // than one object.
        val request = HttpUtil.get("v1.0/index/shop/$id/vips")
        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(
            request,
            JsonArrayConverter(ServicePackageEntity::class.java)
        )
    }

    fun loadShopList(
        @com.dorromex.xiaochebai.common.constant.OrderType orderType: Int,
        location: LatLng?,
        currentId: Int
    ): RequestCall<ShopListEntity> {
        val request = HttpUtil.get("v1.0/index/shop_list")
        // 将下单类型映射为接口的筛选参数
        when (orderType) {
            -1 -> {
                request.addExtraParam("filter", "0")
            }
            1 -> {
                request.addExtraParam("filter", "1")
            }
            2 -> {
                request.addExtraParam("filter", "0")
            }
            3 -> {
                request.addExtraParam("filter", "2")
            }
        }
        // Coordinates are sent only when a location is known; without one, neither lon nor lat is
        // added.
        if (location != null) {
            request.addExtraParam("lon", location.longitude.toString())
            request.addExtraParam("lat", location.latitude.toString())
        }

        // A currentId of -1 is sent as an empty current_id, so the parameter is always present.
        request.addExtraParam("current_id", if (currentId == -1) "" else currentId.toString())

        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(
            request,
            JsonObjectConverter(ShopListEntity::class.java)
        )
    }

    fun updateCollectState(shopId: Int, collected: Boolean): RequestCall<String> {
        // Sends sid and state as a JSON body, with state 1 for collected and 0 otherwise, and
        // reads the reply as a raw string.
        val request = HttpUtil.putJson("v1.0/index/shop_collection")
        request.putInt("sid", shopId)
        request.putInt("state", if (collected) 1 else 0)
        return request.asResponseString()
    }
}
