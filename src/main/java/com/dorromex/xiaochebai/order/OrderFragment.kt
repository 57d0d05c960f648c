/*
 * Hosts the order management screen: a three-page pager of order lists with a tab strip, plus a
 * scan button for paying without an order. Each page is a fragment produced by the order router
 * for its status index. Tapping scan first ensures a vehicle exists, then requests camera
 * permission, and only then opens the payment route.
 */
package com.dorromex.xiaochebai.order

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.ImageButton
import androidx.viewpager.widget.ViewPager
import com.angcyo.tablayout.DslTabLayout
import com.angcyo.tablayout.delegate.ViewPager1Delegate
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.widget.viewpager.TabFragmentAdapter
import com.dorromex.xiaochebai.common.tool.PermissionTool
import com.dorromex.xiaochebai.common.view.BaseFragment
import com.dorromex.xiaochebai.order.route.OrderRouter
import com.dorromex.xiaochebai.pay.provider.IPayService
import com.dorromex.xiaochebai.vehicle.tool.VehicleTool

/**
 * @desc 订单管理
 */
@Route(path = "/order/order")
class OrderFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.order_fragment_order
    }

    override fun initListeners() {
        super.initListeners()

        // The nesting sets the order: the camera is requested only after a vehicle is confirmed,
        // and payment opens only after permission is granted.
        requireView().findViewById<ImageButton>(R.id.ibScan).onClick {
            // 扫一扫付款
            VehicleTool.requireVehicle(this) {
                PermissionTool.requestCamera(this) {
                    // If the payment service is not registered, the tap does nothing.
                    RouteManager.getService(IPayService::class.java)?.toPayWithoutOrder()
                        ?.navigateFromFragment(this)
                }
            }
        }
    }

    override fun initView() {
        super.initView()

        // The count of 3 must match the tab layout; positions 0 and 1 map to statuses 0 and 1, and
        // any other position maps to status 2.
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            TabFragmentAdapter(childFragmentManager, null, 3) {
                when (it) {
                    0 -> OrderRouter.openOrderList(0)
                    1 -> OrderRouter.openOrderList(1)
                    else -> OrderRouter.openOrderList(2)
                }
            }
        // Links the tabs with the pager so that selecting one moves the other; it runs after the
        // adapter is set.
        ViewPager1Delegate.install(
            requireView().findViewById<ViewPager>(R.id.viewPager),
            requireView().findViewById<DslTabLayout>(R.id.tabLayout)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
