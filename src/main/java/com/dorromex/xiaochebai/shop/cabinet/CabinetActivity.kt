/*
 * Shows a list of cabinets, handed over through the route extras, in a vertical RecyclerView.
 * initArguments reads the list under the cabinet_list key, the key ShopRouter.cabinetRoute writes.
 * initData later sets the status bar, attaches CabinetAdapter and fills it.
 */
package com.dorromex.xiaochebai.shop.cabinet

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.common.view.BaseActivity
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.entity.CabinetEntity
import kotlinx.android.synthetic.main.shop_activity_cabinet.*

@Route(path = "/shop/cabinet")
class CabinetActivity : BaseActivity() {
    private lateinit var mCabinetList: ArrayList<CabinetEntity>

    private val adapter = CabinetAdapter()

    override fun initArguments(savedInstanceState: Bundle?) {
        super.initArguments(savedInstanceState)

        // The !! throws if the extra is missing. initData reads this lateinit list, so this must
        // run before initData.
        mCabinetList = RouteExtras(this).getParcelableArrayList<CabinetEntity>("cabinet_list")!!
    }

    override fun getLayoutId(): Int = R.layout.shop_activity_cabinet

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        adapter.setNewData(mCabinetList)
    }
}
