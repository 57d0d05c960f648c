/*
 * Registered with ARouter at /home/service so other modules can obtain the home fragment, which is
 * built through HomeRouter.
 */
package com.dorromex.xiaochebai.home.provider

import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import com.dorromex.xiaochebai.home.route.HomeRouter

@Route(path = "/home/service")
class HomeServiceImpl : IHomeService {
    override fun createFragment(): Fragment {
        return HomeRouter.createHomeFragment()
    }
}
