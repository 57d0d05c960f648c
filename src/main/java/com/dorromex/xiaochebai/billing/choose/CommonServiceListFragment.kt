package com.dorromex.xiaochebai.billing.choose

import com.dorromex.xiaochebai.billing.R

/**
 * 常用服务选择列表
 *
 */
class CommonServiceListFragment : BaseServiceListFragment<BaseServiceListViewModel>() {

    override val layoutId: Int
        get() = R.layout.billing_fragment_common_service_list

    /**
     * Only delegates; lifecycle handling stays in BaseServiceListFragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
