/*
 * The main screen, with four tab fragments switched from a radio-group bottom bar. initArguments
 * builds the fragment list, reusing fragments the fragment manager already holds under the tab
 * tags, and creates the FragmentSwitcher. The listener, initData and syncNavSelection all rely on
 * that switcher existing. loadData either refreshes vehicles and binds the push alias, or opens
 * the login route. A login-success event repeats the refresh and bind for later logins.
 */
package com.dorromex.xiaochebai

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.dorromex.lib.activity.FragmentSwitcher
import com.dorromex.lib.extension.invisible
import com.dorromex.lib.extension.visible
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.home.provider.IHomeService
import com.dorromex.xiaochebai.launch.provider.ILaunchService
import com.dorromex.xiaochebai.order.provider.IOrderService
import com.dorromex.xiaochebai.push.provider.IPushService
import com.dorromex.xiaochebai.shop.provider.IShopService
import com.dorromex.xiaochebai.user.provider.IUserService
import com.dorromex.xiaochebai.user.tool.UserTool
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService
import kotlinx.android.synthetic.main.activity_main.*

@Route(path = "/main/main")
class MainActivity : BaseLifecycleActivity<BaseEventViewModel>() {
	// Set in initArguments, and any use before that throws.
	private lateinit var mFragmentSwitcher: FragmentSwitcher
	// List order fixes the tab indices used by rgNav and syncNavSelection: 0 home, 1 shop, 2
	// order, 3 user.
	private val fragments = ArrayList<Fragment>(4)
	
	private val tabTitles = ArrayList<String>(4)
	
	private fun initFragments() {
		// An instance held under the tag is reused instead of creating a second one. The `!!`
		// throws if a service is not registered.
		fragments.add(supportFragmentManager.findFragmentByTag("home") ?: RouteManager.getService(IHomeService::class.java)!!.createFragment())
		fragments.add(supportFragmentManager.findFragmentByTag("shop") ?: RouteManager.getService(IShopService::class.java)!!.getShopFragment())
		fragments.add(supportFragmentManager.findFragmentByTag("order") ?: RouteManager.getService(IOrderService::class.java)!!.createOrderFragment())
		fragments.add(supportFragmentManager.findFragmentByTag("user") ?: RouteManager.getService(IUserService::class.java)!!.getMineFragment())
		
		// These are the same strings as the tags looked up above, in the same order.
		tabTitles.add("home")
		tabTitles.add("shop")
		tabTitles.add("order")
		tabTitles.add("user")
	}
	
	private fun bindPushUid() {
		val pushService = RouteManager.getService(IPushService::class.java)
		// With `?.`, the argument is evaluated only when the push service exists. The uid check
		// therefore throws only when there is an alias to set.
		pushService?.setPushAlias(AppCache.uid ?: throw NullPointerException("这个时候uid不应当为空。"))
	}
	
	private fun syncNavSelection() {
		// Maps the shown fragment index back to its radio button so the bar matches what is
		// displayed. Index 2 has no branch.
		when (mFragmentSwitcher.currentIndex) {
			0 -> rbHome.isChecked = true
			1 -> rbShop.isChecked = true
			3 -> rbUser.isChecked = true
		}
	}
	
	override fun initListeners() {
		super.initListeners()
		rgNav.setOnCheckedChangeListener { _, checkedId ->
			when (checkedId) {
				R.id.rbHome -> {
					mFragmentSwitcher.currentIndex = 0
				}
				R.id.rbShop -> {
					mFragmentSwitcher.currentIndex = 1
				}
				R.id.rbOrder -> {
					// Switching to the order tab goes through requireLogin. The doOnNotLogin block
					// posts syncNavSelection, so the checked button is reset after this listener
					// call has returned.
					UserTool.requireLogin(this) {
						mFragmentSwitcher.currentIndex = 2
					}
					UserTool.doOnNotLogin {
						rbOrder.post {
							syncNavSelection()
						}
					}
				}
				R.id.rbUser -> {
					mFragmentSwitcher.currentIndex = 3
				}
			}
			// When home is selected, its radio button is hidden and the ivHome image shows in its
			// place.
			if (checkedId == R.id.rbHome) {
				invisible(rbHome)
				visible(ivHome)
			} else {
				visible(rbHome)
				invisible(ivHome)
			}
		}
	}
	
	override fun getLayoutId(): Int {
		return R.layout.activity_main
	}
	
	override fun isImmersive(): Boolean {
		return true
	}
	
	override fun initArguments(savedInstanceState: Bundle?) {
		super.initArguments(savedInstanceState)
		initFragments()
		mFragmentSwitcher = FragmentSwitcher(supportFragmentManager, R.id.container, fragments, tabTitles)
	}
	
	override fun initData(savedInstanceState: Bundle?) {
		super.initData(savedInstanceState)
		StatusBarUtil.setStatusBarColorRes(this, R.color.command_bar_background)
		StatusBarUtil.setNavBarVisible(window, true)
		// If rbHome is already checked, the listener does not fire. The explicit calls below make
		// sure the index and icons are set anyway.
		rbHome.isChecked = true
		mFragmentSwitcher.currentIndex = 0
		invisible(rbHome)
		visible(ivHome)
	}
	
	override fun loadData() {
		super.loadData()
		UserTool.ifLoggedIn({
			RouteManager.getService(IVehicleService::class.java)?.refreshVehicles()
			bindPushUid()
		}, {
			RouteManager.getService(ILaunchService::class.java)?.loginRoute?.navigate(this)
		})
	}
	
	override fun onViewModelReady() {
		super.onViewModelReady()
		// Each later login refreshes vehicles and binds the push alias, while this activity lives.
		RouteManager.getService(ILaunchService::class.java)?.loginSuccessBus?.run {
			observeStickyAutoUnsubscribe(this@MainActivity, Observer {
				RouteManager.getService(IVehicleService::class.java)?.refreshVehicles()
				bindPushUid()
			})
		}
	}
	
	override fun onBackPressed() {//disable 按返回键时会destroy activity
		// With false, the task moves to the back only when this activity is the task root.
		// Otherwise the call does nothing and the activity stays.
		moveTaskToBack(false)
	}
}
