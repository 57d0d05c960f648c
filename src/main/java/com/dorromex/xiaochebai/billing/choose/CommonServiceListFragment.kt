/*
 * Routed fragment that reuses the base service-list screen and view model, supplying only its own
 * layout; its onDestroyView just calls the base.
 */
package com.dorromex.xiaochebai.billing.choose

import com.alibaba.android.arouter.facade.annotation.Route
import com.dorromex.xiaochebai.billing.R

/**
 * 常用服务选择列表
 *
 */
@Route(path = "/billing/commonServiceList")
class CommonServiceListFragment : BaseServiceListFragment<BaseServiceListViewModel>() {

    override fun getLayoutId(): Int = R.layout.billing_fragment_common_service_list

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
