/*
 * Shop tab fragment with a scan button that leads to paying without an order, plus a container
 * holding the shop list child fragment. initArguments chooses the list fragment and initData
 * places it in the container, so initArguments must run first or the lateinit field is read unset.
 */
package com.dorromex.xiaochebai.shop

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.common.tool.PermissionTool
import com.dorromex.xiaochebai.common.view.BaseFragment
import com.dorromex.xiaochebai.pay.provider.IPayService
import com.dorromex.xiaochebai.shop.route.ShopRouter
import com.dorromex.xiaochebai.vehicle.tool.VehicleTool
import kotlinx.android.synthetic.main.shop_fragment_shop.*

@Route(path = "/shop/shop")
class ShopFragment : BaseFragment() {
    private lateinit var shopListNormalFragment: Fragment

    override fun getLayoutId(): Int = R.layout.shop_fragment_shop

    override fun initView() {
        super.initView()
        // The scan runs only after a vehicle is required and camera permission is granted. If the
        // pay service is missing, nothing happens.
        ibScan.onClick {
            VehicleTool.requireVehicle(this) {
                PermissionTool.requestCamera(this) {
                    RouteManager.getService(IPayService::class.java)?.toPayWithoutOrder()?.navigateFromFragment(this)
                }
            }
        }
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        super.initArguments(savedInstanceState)
        // Reuses a list fragment already registered under this tag, for example after recreation,
        // before creating a new one with -1.
        shopListNormalFragment = childFragmentManager.findFragmentByTag("shop_list_normal")
                ?: ShopRouter.shopListFragment(-1)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        childFragmentManager.beginTransaction().apply {
            // The tag passed here is the one initArguments searches for on the next creation.
            replace(R.id.fragmentContainerView, shopListNormalFragment, "shop_list_normal")
            commit()
        }
    }
}
