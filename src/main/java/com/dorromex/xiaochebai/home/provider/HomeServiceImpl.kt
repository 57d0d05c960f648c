package com.dorromex.xiaochebai.home.provider

import androidx.fragment.app.Fragment
import com.dorromex.xiaochebai.home.route.HomeRouter

class HomeServiceImpl : IHomeService {
    /**
     * The fragment is always built through its route path via HomeRouter.
     */
    override fun createFragment(): Fragment {
        return HomeRouter.createHomeFragment()
    }
}
