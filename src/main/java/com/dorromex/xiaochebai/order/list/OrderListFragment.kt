/*
 * Shows a paged list of orders filtered by a status taken from the route arguments, and reloads it
 * when an order-refresh, billing or payment-result bus event arrives. The paging base class asks
 * createRequest for data and fills the adapter returned by getAdapter. Tapping a row opens the
 * order detail. Tapping the pay, comment or shop-name view inside a row opens payment, the comment
 * page or the shop home.
 */
package com.dorromex.xiaochebai.order.list

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import com.dorromex.lib.businessweak.observe.observeBus
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.billing.provider.IBillingService
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.paging.BasePagingFragment
import com.dorromex.xiaochebai.order.R
import com.dorromex.xiaochebai.order.api.OrderApi
import com.dorromex.xiaochebai.order.entity.OrderItemEntity
import com.dorromex.xiaochebai.order.entity.OrderListEntity
import com.dorromex.xiaochebai.order.event.OrderEvents
import com.dorromex.xiaochebai.order.route.OrderRouter
import com.dorromex.xiaochebai.pay.provider.IPayService
import com.dorromex.xiaochebai.shop.provider.IShopService
import com.chad.library.adapter.base.BaseQuickAdapter

@Route(path = "/order/orderList")
class OrderListFragment : BasePagingFragment<BaseEventViewModel, OrderListEntity, OrderItemEntity>() {
    /**
     * Read in initArguments and sent with every list request, so each fragment instance lists only
     * one order status.
     */
    private var orderStatus: Int = 0

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        orderStatus = RouteExtras(this).getInt("order_status")
    }

    override fun initView() {
        super.initView()
        getPagingStatusLayout().setErrorLayoutBackButtonVisible(false)

        getRecyclerView().setBackgroundResource(R.color.common_gray_F1)
        addSpacingDecoration(R.dimen.dp_15, R.dimen.dp_15)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        // Each observer only calls reloadData. The billing and payment events are observed only
        // when RouteManager returns their service and that service returns an event, so without
        // them only the order-refresh event is watched.
        observeBus(OrderEvents.refreshOrderListEvent) {
            reloadData()
        }
        RouteManager.getService(IBillingService::class.java)
            ?.getBillingEvent()?.let { event ->
                observeBus(event) {
                    reloadData()
                }
            }
        RouteManager.getService(IPayService::class.java)
            ?.payResultEvent()?.let { event ->
                observeBus(event) {
                    reloadData()
                }
            }
    }

    override fun initListeners() {
        super.initListeners()
        getPagingAdapter().setOnItemChildClickListener { _, view, position -> handleChildClick(view, position) }
        getPagingAdapter().setOnItemClickListener { _, _, position ->
            val item = getPagingAdapter().data[position]
            OrderRouter.openOrderDetail(item.shopId, item.orderId, false, item.orderStatus)
                .navigateFromFragment(this)
        }
    }

    override fun getAdapter(): BaseQuickAdapter<OrderItemEntity, *> {
        return OrderAdapter()
    }

    /**
     * isRefresh is ignored, so every load, first or refresh, builds the same call from orderStatus
     * alone.
     */
    override fun createRequest(isRefresh: Boolean): RequestCall<OrderListEntity> {
        return OrderApi.loadOrderList(orderStatus)
    }

    /**
     * Child clicks are dispatched by view id; any other id falls through and does nothing.
     */
    private fun handleChildClick(view: View, position: Int) {
        val item = getPagingAdapter().data[position]
        when (view.id) {
            R.id.tvPay -> {
                // Payment needs the shop, the order and the payPrice, and nothing opens if the pay
                // service or its route is null.
                RouteManager.getService(IPayService::class.java)
                    ?.toPay(item.shopId, item.orderId, item.payPrice)?.navigateFromFragment(this)
            }
            R.id.tvComment -> {
                OrderRouter.openCommentPage(item.orderId, item.shopId)
                    ?.navigateFromFragment(this)
            }
            R.id.tvShopName -> {
                RouteManager.getService(IShopService::class.java)
                    ?.toShopHome(item.shopId, item.shopName, 0)
                    ?.navigateFromFragment(this)
            }
        }
    }
}
