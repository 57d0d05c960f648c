/*
 * Shows the user's profile tab: an avatar, a nickname and a masked phone number in a header, above
 * a paged list of the user's vehicles. initView fills the header from the cached user, or shows a
 * logged-out state, and attaches the vehicle adapter to the pager. Once the view model is ready,
 * login-success and user-update events fetch the user again, and the vehicle-changed bus rebuilds
 * the pages. Each fetched user is written to UserCache before it is bound, so the next initView
 * starts from that copy. Click handlers run their navigation only after UserTool or VehicleTool
 * checks pass.
 */
package com.dorromex.xiaochebai.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import com.dorromex.lib.businessweak.observe.observeBus
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.invisible
import com.dorromex.lib.extension.load
import com.dorromex.lib.extension.loadCircle
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.PhoneUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.common.dialog.SwitchAppEnvDialog
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleFragment
import com.dorromex.xiaochebai.common.tool.AppEnvironment
import com.dorromex.xiaochebai.common.tool.PermissionTool
import com.dorromex.xiaochebai.launch.provider.ILaunchService
import com.dorromex.xiaochebai.pay.provider.IPayService
import com.dorromex.xiaochebai.user.api.UserApi
import com.dorromex.xiaochebai.user.cache.UserCache
import com.dorromex.xiaochebai.user.entity.UserEntity
import com.dorromex.xiaochebai.user.event.UserInfoEvents
import com.dorromex.xiaochebai.user.route.UserRouter
import com.dorromex.xiaochebai.user.tool.UserTool
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService
import com.dorromex.xiaochebai.vehicle.tool.VehicleTool
import kotlinx.android.synthetic.main.user_fragment_user.*

@Route(path = "/user/user")
class UserFragment : BaseLifecycleFragment<BaseEventViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.user_fragment_user
    }

    override fun initListeners() {
        super.initListeners()

        // Scanning needs a vehicle check and then camera permission before the payment page opens;
        // if getService returns null, the safe calls make the click do nothing.
        ibScan.onClick {
            VehicleTool.requireVehicle(this) {
                PermissionTool.requestCamera(this) {
                    RouteManager.getService(IPayService::class.java)
                        ?.toPayWithoutOrder()?.navigateFromFragment(this)
                }
            }
        }

        viewUserInfo.onClick {
            UserTool.requireLogin(this) {
                UserRouter.getAccountSettingRoute()?.navigateFromFragment(this)
            }
        }

        // position indexes the adapter's current data, which showVehicleList replaces through
        // setNewData.
        vehicleAdapter.setOnItemClickListener { _, _, position ->
            RouteManager.getService(IVehicleService::class.java)
                ?.toVehicleDetail(vehicleAdapter.data[position].id)?.navigateFromFragment(this)
        }

        tvAddVehicle.onClick {
            UserTool.requireLogin(this) {
                RouteManager.getService(IVehicleService::class.java)?.toAddVehicle()
                    ?.navigateFromFragment(this)
            }
        }

        flCustomerService.onClick {
            UserTool.requireLogin(this) {
                UserRouter.showCustomerServiceDialog(childFragmentManager)
            }
        }

        flSetting.onClick {
            UserTool.requireLogin(this) {
                UserRouter.getSettingRoute().navigateFromFragment(this)
            }
        }

        btnSwitchAppEnv.onClick {
            // initView already hides this button in release builds; this check repeats that rule
            // when the button is clicked.
            if (!AppEnvironment.isRelease()) {
                SwitchAppEnvDialog().show(childFragmentManager)
            }
        }
    }

    override fun initView() {
        super.initView()

        btnSwitchAppEnv.visibility =
            if (AppEnvironment.isRelease()) View.GONE else View.VISIBLE

        // The header is filled from the cache without a network call; if the user is logged in but
        // nothing is cached, the let is skipped and the header stays unchanged until loadUserInfo
        // succeeds.
        UserTool.ifLoggedIn(loginBlock = {
            UserCache.getCachedUser()?.let { bindUserInfo(it) }
        }, unLoginBlock = {
            showLoggedOutState()
        })

        setupViewPager()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Observed until the screen is destroyed, so user info loads again whenever a later login
        // finishes.
        RouteManager.getService(ILaunchService::class.java)?.loginSuccessBus?.observeStickyAutoUnsubscribe(
            this
        ) { loadUserInfo() }

        RouteManager.getService(IVehicleService::class.java)?.getVehicleChangedBus()?.observe(
            this
        ) {
            showVehicleList()
        }

        observeBus(UserInfoEvents.updateSuccessEvent) {
            loadUserInfo()
        }
    }


    override fun notifyFirstVisible() {
        super.notifyFirstVisible()
        // The first time the tab is shown, the user is fetched through UserTool.doOnLogin, so
        // server data can replace the cached header from initView.
        UserTool.doOnLogin {
            loadUserInfo()
        }
    }

    override fun onVisible() {
        super.onVisible()
        // The vehicle list is read again every time the tab becomes visible, and also on the
        // vehicle-changed bus.
        showVehicleList()
    }

    private fun showVehicleList() {
        // When the user is logged out, or the list is null or empty, the add-vehicle placeholder
        // is shown in place of the pager. For example, 3 vehicles give an indicator count of 3,
        // the pager jumps to page 0 without animation, and the indicator stays visible.
        UserTool.ifLoggedIn(loginBlock = {
            val vehicleList = RouteManager.getService(IVehicleService::class.java)?.getVehicles()
            if (vehicleList.isNullOrEmpty()) {
                visible(ivDefaultVehicle, ivAddVehicle, tvAddVehicle)
                gone(viewPager, indicatorView)
            } else {
                gone(ivDefaultVehicle, ivAddVehicle, tvAddVehicle)
                visible(viewPager, indicatorView)
                indicatorView.indicatorCount = vehicleList.size
                vehicleAdapter.setNewData(vehicleList)
                viewPager.setCurrentItem(0, false)
                // A single vehicle needs no page indicator
                if (vehicleList.size == 1) {
                    gone(indicatorView)
                } else {
                    visible(indicatorView)
                }
            }
        }, unLoginBlock = {
            visible(ivDefaultVehicle, ivAddVehicle, tvAddVehicle)
            gone(viewPager, indicatorView)
        })
    }

    private fun loadUserInfo() {
        // The request is tied to viewLifecycleOwner, and executeWithLoading sends it. On success,
        // the result is cached first and then bound.
        UserApi.fetchUser()
            .setLifecycleOwner(viewLifecycleOwner)
            .setSuccessListener {
                UserCache.setCachedUser(it)
                bindUserInfo(it)
            }
            .executeWithLoading()
    }

    private fun bindUserInfo(user: UserEntity) {
        // When the avatar URL is empty, the default image and the camera badge are shown;
        // otherwise the badge is made invisible and the URL is loaded as a circle, with the
        // default drawable given for both fallback arguments.
        if (user.avatar.isEmpty()) {
            visible(ivAvatarCamera)
            ivAvatar.setImageResource(R.drawable.common_user_avatar_default)
        } else {
            invisible(ivAvatarCamera)
            ivAvatar.loadCircle(
                user.avatar,
                R.drawable.common_user_avatar_default,
                R.drawable.common_user_avatar_default
            )
        }

        if (user.nickname.isEmpty()) {
            tvUserName.setText(R.string.user_nickname_empty)
        } else if (user.nickname.length > 5) {
            // Long nicknames are shortened to their first five characters
            tvUserName.text = String.format(
                ResourcesUtil.getString(R.string.user_nickname_format),
                user.nickname.take(5)
            )
        } else {
            tvUserName.text = user.nickname
        }

        // Only the masked form of the phone number is displayed.
        tvPhone.text = PhoneUtil.maskPhone(user.phone)
    }

    // The same default avatar and camera badge as for an empty avatar, with login prompt texts in
    // place of the name and phone.
    private fun showLoggedOutState() {
        ivAvatar.load(R.drawable.common_user_avatar_default)
        visible(ivAvatarCamera)
        tvUserName.setText(R.string.user_login)
        tvPhone.setText(R.string.user_login_tip)
    }

    // The adapter is created with the fragment, so initListeners can attach its click listener even
    // if it runs before setupViewPager.
    private val vehicleAdapter = VehicleAdapter()

    private fun setupViewPager() {
        // The indicator is linked to the pager after the adapter is set; showVehicleList later
        // sets its count and visibility.
        viewPager.adapter = vehicleAdapter
        indicatorView.setViewPager(viewPager)
    }
}
