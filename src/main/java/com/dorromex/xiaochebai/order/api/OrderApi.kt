/*
 * Builds the order module's GET requests, each with one query parameter. Shared request headers
 * are added, and the JSON response is parsed into an entity.
 */
package com.dorromex.xiaochebai.order.api

import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.xiaochebai.common.converter.JsonObjectConverter
import com.dorromex.xiaochebai.common.tool.HttpTool
import com.dorromex.xiaochebai.order.entity.OrderListEntity
import com.dorromex.xiaochebai.order.entity.StationLiveEntity

object OrderApi {
    /**
     * Requests the playback address of a station camera identified by sn.
     */
    fun loadStationLive(sn: String): RequestCall<StationLiveEntity> {
        return NetRequestImpl(
            HttpUtil.get("v1.0/order/station_camera_playaddr").apply {
                addExtraParam("sn", sn)
            }.also {
                HttpTool.applyRequestHeaders(it, true)
            },
            JsonObjectConverter(StationLiveEntity::class.java)
        )
    }

    /**
     * The status is sent as a decimal string, e.g. 2 becomes "2", matching the pager's status
     * indexes.
     */
    fun loadOrderList(status: Int): RequestCall<OrderListEntity> {
        return NetRequestImpl(
            HttpUtil.get("v1.0/order/list").apply {
                addExtraParam("status", status.toString())
            }.also {
                HttpTool.applyRequestHeaders(it, true)
            },
            JsonObjectConverter(OrderListEntity::class.java)
        )
    }
}
