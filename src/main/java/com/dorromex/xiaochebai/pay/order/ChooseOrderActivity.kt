/*
 * Lets the user pick one of several orders passed in the route extras. A tap reports the order and
 * its index to the view model, which owns the selection and emits the index to redraw. Confirm
 * asks the view model to go on. When it emits payOrder, the payment route opens with that order's
 * shop, id, price and the stored box info. Bus events close the loop: a payment success marks the
 * order paid in the view model, and an opened box finishes the screen.
 */
package com.dorromex.xiaochebai.pay.order

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dorromex.lib.businessweak.observe.observeBus
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.Money
import com.dorromex.lib.widget.CustomButton
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.order.entity.OrderItemEntity
import com.dorromex.xiaochebai.order.provider.IOrderService
import com.dorromex.xiaochebai.pay.R
import com.dorromex.xiaochebai.pay.event.PayEvent
import com.dorromex.xiaochebai.pay.route.PayRoutes

/**
 * A scanned cabinet holds several orders: the user picks one, then it is paid or its box opened.
 */
@Route(path = "/pay/chooseOrder")
class ChooseOrderActivity : BaseLifecycleActivity<ChooseOrderViewModel>() {
    /**
     * The adapter shows the view model's order list.
     */
    private val adapter = ChooseOrderAdapter()

    override fun getLayoutId() = R.layout.pay_activity_choose_order

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        val extras = RouteExtras(this)
        // A missing list becomes an empty one.
        mViewModel.orderList = extras.getParcelableArrayList("order_list") ?: arrayListOf()
        // The open_box extra must be present; without it this line throws.
        mViewModel.openBoxEntity = extras.getParcelable("open_box")!!
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.recyclerView).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // This reads the list that initArguments filled, so it must run after it.
        adapter.setNewData(mViewModel.orderList)
    }

    override fun initListeners() {
        super.initListeners()
        // The clicked order and its index go to the view model, which decides what is selected.
        adapter.setOnItemClickListener { _, _, position ->
            mViewModel.selectOrder(adapter.data[position], position)
        }
        findViewById<CustomButton>(R.id.btnConfirm).onClick {
            mViewModel.confirmOrder()
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        observeValue(mViewModel.selectedIndex) {
            // Only the reported row is rebound, and its ivSelected follows item.isSelected.
            adapter.notifyItemChanged(it)
        }
        observeValue(mViewModel.payOrder) {
            // The stored box info travels with the payment route.
            PayRoutes.payRoute(it.shopId, it.orderId, it.payPrice, mViewModel.openBoxEntity).navigate(this)
        }
        // A paid order opens its box on the next confirm instead of asking for payment again.
        observeBus(PayEvent.paySuccessEvent) {
            mViewModel.markOrderPaid(it)
        }
        observeBus(PayEvent.openBoxSuccessEvent) {
            // Once the box is open this screen is finished.
            finish()
        }
    }

    private class ChooseOrderAdapter : BaseAdapter<OrderItemEntity>(R.layout.pay_recycle_item_choose_order) {
        override fun convert(helper: BaseViewHolder, item: OrderItemEntity) {
            super.convert(helper, item)
            helper.setText(R.id.tvShopName, item.shopName)
            helper.setText(R.id.tvPrice, Money.formatYuan(item.price))
            helper.setVisible(R.id.ivSelected, item.isSelected)
            helper.getView<RecyclerView>(R.id.rvService).run {
                layoutManager = LinearLayoutManager(context)
                // The nested adapter comes from IOrderService. If no service is registered, the
                // list has no adapter and shows nothing.
                adapter = RouteManager.getService(IOrderService::class.java)?.createOrderServiceAdapter()?.apply { setNewData(item.services) }
            }
        }
    }
}
