/*
 * Hosts a single shop-list fragment in fragmentContainerView, with a white status bar and a
 * visible navigation bar. initArguments builds or recovers the fragment and must run before
 * initData, which commits it under the tag shop_list_normal. That same tag is how a recreated
 * activity finds the fragment again.
 */
package com.dorromex.xiaochebai.shop.list

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.common.view.BaseActivity
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.route.ShopRouter

@Route(path = "/shop/chooseShop")
class ChooseShopActivity : BaseActivity() {
    private lateinit var shopListNormalFragment: Fragment

    override fun initArguments(savedInstanceState: Bundle?) {
        super.initArguments(savedInstanceState)

        shopListNormalFragment = if (savedInstanceState == null) {
            // The launching intent must carry an Int under order_type; a missing bundle or extra
            // throws here.
            ShopRouter.shopListFragment(intent.extras!!.get("order_type")!! as Int)
        } else {
            // Reuse the fragment restored by the fragment manager
            supportFragmentManager.findFragmentByTag("shop_list_normal")!!
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainerView, shopListNormalFragment, "shop_list_normal")
            .commit()
    }

    override fun getLayoutId(): Int {
        return R.layout.shop_activity_choose_shop
    }
}
