/*
 * Lets the user pick services from a shop, grouped by category, and shows the current picks with
 * their total price before an order is confirmed. initArguments reads the shop, an optional
 * starting category and an order type from the route. It builds one list fragment per shop
 * category and hands them to a FragmentSwitcher that the category tabs drive. Each change to a
 * service count arrives as a posted ServiceEntity event, which updates the selected-service
 * adapter and then the bottom bar's count and prices. Vehicle display and switching come from the
 * view model. The confirm button asks the view model to emit the selection, and its servicesEvent
 * opens the order confirmation route.
 */
package com.dorromex.xiaochebai.billing.choose

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.get
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorromex.lib.activity.FragmentSwitcher
import com.dorromex.lib.extension.invisible
import com.dorromex.lib.extension.load
import com.dorromex.lib.extension.loadBlur
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.AnimationUtil
import com.dorromex.lib.util.BackgroundUtil
import com.dorromex.lib.util.Money
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.eventbus.BillingEvents
import com.dorromex.xiaochebai.billing.route.BillingRoutes
import com.dorromex.xiaochebai.common.dialog.PromptDialog
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.shop.entity.ServiceCategoryEntity
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.billing_activity_choose_service.*
import kotlin.math.abs

@Route(path = "/billing/chooseService")
class ChooseServiceActivity : BaseLifecycleActivity<ServiceChooseViewModel>() {
    /**
     * Parallel to fragmentTags: entry i of each list belongs to category i of
     * mShop.serviceCategoryList, and both lists are passed to FragmentSwitcher in that order.
     */
    private val fragments = ArrayList<Fragment>()

    private val fragmentTags = ArrayList<String>()

    private lateinit var fragmentSwitcher: FragmentSwitcher

    private val selectedServiceAdapter = SelectedServiceAdapter()

    private lateinit var mShop: ShopEntity

    /**
     * Recomputed from scratch on every summary update; the value is passed as is to
     * Money.formatYuanNoSpace.
     */
    private var actualPrice = 0

    private var originalPrice = 0

    /**
     * Read from the route and forwarded unchanged to the confirm-order route.
     */
    private var orderType: Int = 0

    override fun getLayoutId(): Int = R.layout.billing_activity_choose_service

    private lateinit var mServiceCategory: ServiceCategoryEntity

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        val route = RouteExtras(this)
        // The shop extra is required; the `!!` throws if it is absent.
        mShop = route.getParcelable<ShopEntity>("shop")!!
        mServiceCategory = run {
            // Without this extra the first category is used, and first() throws when the shop has
            // no categories.
            route.getParcelable<ServiceCategoryEntity>("service_category")
                ?: mShop.serviceCategoryList.first()
        }
        orderType = route.getInt("order_type")
        // Must run before the switcher is built, because FragmentSwitcher receives the lists that
        // initFragments fills.
        initFragments(bundle)
        fragmentSwitcher =
            FragmentSwitcher(
                supportFragmentManager,
                R.id.fragmentContainerView,
                fragments,
                fragmentTags
            )
    }

    override fun initView() {
        super.initView()
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            // Fade in the second title bar while the header scrolls up to the tabs
            val triggerHeight = tabLayout.y - ((titleLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) - titleLayout.height
            val alpha = abs(verticalOffset) / triggerHeight
            titleLayout2.alpha = if (alpha > 1F) 1F else alpha
            viewStatusBar.alpha = titleLayout2.alpha
            // The navigation bar and the gray divider appear only once the second title bar is
            // fully opaque.
            StatusBarUtil.setNavBarVisible(window, viewStatusBar.alpha == 1F)
            viewDivider.setBackgroundResource(if (viewStatusBar.alpha == 1F) R.color.common_gray_EB else R.color.common_white)
        })

        flVehicle.onClick { mViewModel.onVehicleSwitchClick() }

        // toggleSelectedServiceLayout ignores the click while nothing is selected.
        viewSelectedService.setOnClickListener { view -> toggleSelectedServiceLayout() }

        flSelectedServiceBg.onClick { hideSelectedServiceLayout() }

        // Consumes clicks so they do not reach the background behind the panel
        flSelectedService.setOnClickListener { }

        tvClearSelectedService.onClick { showClearSelectedServicePromptDialog() }

        // These are child clicks on the minus and plus buttons inside each row.
        selectedServiceAdapter.setOnItemChildClickListener { _, view, position ->
            onServiceCountClick(view, position)
        }

        tabLayout.configTabLayoutConfig {
            onSelectItemView = { itemView, index, selected, _ ->
                if (selected) {
                    // Keeps the displayed fragment in step with the tab the user selects.
                    fragmentSwitcher.currentIndex = index
                    itemView.findViewById<CustomTextView>(R.id.tvName)
                        .setTextColor(tabSelectColor)
                } else {
                    itemView.findViewById<CustomTextView>(R.id.tvName)
                        .setTextColor(tabDeselectColor)
                }
                false
            }
        }

        tvSelected.onClick {
            // The view model answers through servicesEvent, which navigates to order confirmation.
            mViewModel.emitServiceList(
                selectedServiceAdapter.data as ArrayList<ServiceEntity>
            )
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        StatusBarUtil.setTransparentStatusBar(this)
        applyStatusBarInset()
        initSelectedServiceList()
        initShopHeader()
        initCategoryTabs()
        // The original price is struck through so it reads as the pre-discount amount when
        // updateSelectedSummary shows it.
        tvSelectedServiceOriginalPrice.paintFlags = tvSelectedServiceOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // Each event carries the one service whose count changed. The adapter list is updated
        // first because the summary reads it.
        BillingEvents.selectedServiceCountChangedEvent()
            .observe(this) {
                updateSelectedService(it)
                updateSelectedSummary()
            }
        BillingEvents.closeAppBarLayoutEvent().observe(this) { appBarLayout.setExpanded(false, true) }
        BillingEvents.createOrderSuccessEvent().observe(this) { finish() }
        mViewModel.vehicleIcon.observe(this) { ivVehicleSeries.load(it, R.drawable.common_vehicle_series_default, R.drawable.common_vehicle_series_default) }
        mViewModel.plateText.observe(this) { tvVehiclePlateNoAndSeries.text = it }
        mViewModel.hasMultipleVehicles.observe(this) {
            if (it) {
                visible(ivChangeVehicle)
            } else {
                invisible(ivChangeVehicle)
            }
        }
        // Request code 1001 is matched in onActivityResult. If the vehicle service is not found,
        // the safe calls do nothing.
        mViewModel.chooseVehicleEvent.observe(this) { RouteManager.getService(IVehicleService::class.java)?.toVehicleList(true)?.navigateForResult(this, 1001) }
        mViewModel.vehicleIdEvent.observe(this) { vehicleId ->
            supportFragmentManager.fragments.filterIsInstance<BaseServiceListFragment<*>>().forEach { it.setVehicleId(vehicleId) }
        }
        mViewModel.switchedEvent.observe(this) { resetAllServiceCounts() }
        mViewModel.servicesEvent.observe(this) { pair ->
            BillingRoutes.confirmOrderRoute(mShop, pair.first, orderType, pair.second!!)
                .navigate(this)
        }
    }

    val selectedServiceCountView: View
        get() = tvSelectedServiceCount

    private fun resetAllServiceCounts() {
        // Iterate over a copy: each posted event removes the service from the adapter
        val list = ArrayList(selectedServiceAdapter.data)
        for (service in list) {
            // A zero count makes updateSelectedService remove the entry, the same as decrementing
            // it to zero. Posting through the shared event also refreshes the summary.
            service.count = 0
            service.currentSpecification = null
            BillingEvents.selectedServiceCountChangedEvent()
                .post(service)
        }
    }

    /**
     * The first tab gets no start margin and later tabs get dp_20, so spacing appears only between
     * tabs.
     */
    private fun createCategoryTabView(category: ServiceCategoryEntity, startMargin: Int): View {
        val tabView = layoutInflater
            .inflate(R.layout.billing_include_choose_service_tab, tabLayout, false)
        val layoutParams = tabView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.marginStart = startMargin
        tabView.layoutParams = layoutParams
        val icon = tabView.findViewById<ImageView>(R.id.ivIcon)
        icon.load(
            category.icon,
            R.drawable.common_service_default,
            R.drawable.common_service_default
        )
        val name = tabView.findViewById<CustomTextView>(R.id.tvName)
        name.text = category.name
        return tabView
    }

    private fun onServiceCountClick(view: View, position: Int) {
        val item = selectedServiceAdapter.data[position]
        if (view.id == R.id.ibMinusService) {
            mViewModel.decreaseService(item)
        } else if (view.id == R.id.ibPlusService) {
            mViewModel.increaseService(item)
        }
    }

    private fun hideSelectedServiceLayout() {
        // The dim background is hidden only after the slide-out finishes, in the animation
        // callback.
        AnimationUtil.slideOutDown(flSelectedService) { invisible(flSelectedServiceBg) }
    }

    private fun initFragments(bundle: Bundle?) {
        for (category in mShop.serviceCategoryList) {
            val tag = category.id.toString()
            // With no saved state, new fragments are created. Category id 20000 gets the
            // sheetMetalSprayPaint list and every other category gets the common list, each using
            // the current vehicle id.
            val fragment = if (bundle == null) {
                if (category.id == 20000) {
                    BillingRoutes.sheetMetalSprayPaintServiceListFragment(
                        mShop.sid,
                        category.id,
                        mViewModel.currentVehicle.id
                    )
                } else {
                    BillingRoutes.commonServiceListFragment(
                        mShop.sid,
                        category.id,
                        mViewModel.currentVehicle.id
                    )
                }
            } else {
                // After recreation the fragment manager has already restored the fragments under
                // their tags. Reusing them avoids duplicates, and the `!!` throws if a tag is
                // missing.
                supportFragmentManager.findFragmentByTag(tag)!!
            }
            fragments.add(fragment)
            fragmentTags.add(tag)
        }
    }

    private fun initSelectedServiceList() {
        rvSelectedService.layoutManager = LinearLayoutManager(this)
        rvSelectedService.adapter = selectedServiceAdapter
    }

    private fun showClearSelectedServicePromptDialog() {
        PromptDialog.Builder(this)
            .setMessage(R.string.billing_clear_selected_service_prompt)
            .setNegativeButton(R.string.common_cancel)
            .setPositiveButton(R.string.common_sure) { resetAllServiceCounts() }
            .build()
    }

    private fun showSelectedServiceLayout() {
        visible(flSelectedServiceBg)
        AnimationUtil.slideInUp(flSelectedService)
    }

    private fun initCategoryTabs() {
        val spacing = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_20)
        mShop.serviceCategoryList.forEachIndexed { index, category ->
            tabLayout.addView(createCategoryTabView(category, if (0 == index) 0 else spacing))
        }
        // The tab is matched by category id, not by object identity, because the category extra is
        // a separate parcel.
        val selectedIndex = mShop.serviceCategoryList.indexOfFirst { it.id == mServiceCategory.id }
        tabLayout.setCurrentItem(selectedIndex)
        tabLayout[selectedIndex].findViewById<CustomTextView>(R.id.tvName)
            .setTextColor(tabLayout.tabLayoutConfig!!.tabSelectColor)
        // Set directly as well, so the matching fragment is shown even if setCurrentItem does not
        // fire onSelectItemView.
        fragmentSwitcher.currentIndex = selectedIndex
    }

    private fun initShopHeader() {
        // A shop without images keeps the header unblurred and empty.
        mShop.shopImgList.firstOrNull()
            ?.let { ivShopFirstImage.loadBlur(it, 10, 6) }
        titleLayout.setTitleText(mShop.shopName)
        titleLayout2.setTitleText(mShop.shopName)
    }

    private fun toggleSelectedServiceLayout() {
        if (selectedServiceAdapter.data.isNotEmpty()) {
            if (flSelectedServiceBg.isVisible) {
                hideSelectedServiceLayout()
            } else {
                showSelectedServiceLayout()
            }
        }
    }

    private fun updateSelectedService(service: ServiceEntity) {
        // The match relies on ServiceEntity equality. The same instance is posted on every change,
        // so later events find its earlier entry.
        val index = selectedServiceAdapter.data.indexOf(service)
        // There are four cases. A zero count on a listed service removes it, and the panel closes
        // when the list empties. A zero count on an unlisted service does nothing. A new nonzero
        // service is inserted at the top. A listed one is refreshed with payload 1.
        if (service.count == 0) {
            if (index != -1) {
                selectedServiceAdapter.remove(index)
                if (selectedServiceAdapter.data.isEmpty()) {
                    hideSelectedServiceLayout()
                }
            }
        } else {
            if (index == -1) {
                selectedServiceAdapter.addData(0, service)
            } else {
                // Adapter positions include header views, so the header count is added to the data
                // index.
                selectedServiceAdapter.notifyItemChanged(
                    index + selectedServiceAdapter.headerLayoutCount,
                    1
                )
            }
        }
    }

    private fun updateSelectedSummary() {
        if (selectedServiceAdapter.data.isEmpty()) {
            visible(tvSelectedServiceEmpty)
            invisible(tvSelectedServiceActualPrice, tvSelectedServiceOriginalPrice, tvSelectedServiceCount)
            ivSelectedServiceVehicle.setImageResource(R.drawable.billing_selected_service_empty_vehicle)
            tvSelected.background =
                BackgroundUtil.createRoundedDrawable(R.color.common_gray_90_30, R.dimen.dp_6)
            tvSelected.setTextColor(ResourcesUtil.getColor(R.color.common_gray_90))
        } else {
            invisible(tvSelectedServiceEmpty)
            visible(tvSelectedServiceCount, tvSelectedServiceActualPrice)
            ivSelectedServiceVehicle.setImageResource(R.drawable.billing_selected_service_not_empty_vehicle)
            tvSelected.background =
                BackgroundUtil.createRoundedDrawable(R.color.common_green_12, R.dimen.dp_6)
            tvSelected.setTextColor(ResourcesUtil.getColor(R.color.common_white))

            // Example: a service at 100 original, 80 discounted, count 2 adds 160 and 200. A
            // second at 50/50, count 1 adds 50 and 50. That gives actual 210 and original 250, and
            // the original price is shown because one service was discounted.
            actualPrice = 0
            originalPrice = 0
            var hasDiscount = false
            for (service in selectedServiceAdapter.data) {
                // Every service with a nonzero count must carry a specification, or the `!!`
                // throws.
                val originalPrice = service.currentSpecification!!.originalPrice
                val discountPrice = service.currentSpecification!!.discountPrice
                if (discountPrice == originalPrice) {
                    actualPrice += originalPrice.times(service.count)
                } else {
                    actualPrice += discountPrice.times(service.count)
                    hasDiscount = true
                }
                this.originalPrice += originalPrice.times(service.count)
            }

            // This shows the number of distinct services, not the sum of their counts.
            tvSelectedServiceCount.text = selectedServiceAdapter.data.size.toString()
            tvSelectedServiceActualPrice.text = Money.formatYuanNoSpace(actualPrice)
            if (hasDiscount) {
                visible(tvSelectedServiceOriginalPrice)
                tvSelectedServiceOriginalPrice.text = Money.formatYuanNoSpace(originalPrice)
            } else {
                invisible(tvSelectedServiceOriginalPrice)
            }
        }
    }

    private fun applyStatusBarInset() {
        // The status bar spacer takes the system status bar height, and both title bars are pushed
        // below it.
        val statusBarHeight = StatusBarUtil.getStatusBarHeight()
        val statusBarParams = viewStatusBar.layoutParams
        statusBarParams.height = statusBarHeight
        viewStatusBar.layoutParams = statusBarParams
        var layoutParams = titleLayout.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = statusBarHeight
        titleLayout.layoutParams = layoutParams
        layoutParams = titleLayout2.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = statusBarHeight
        titleLayout2.layoutParams = layoutParams
        // The app bar's top padding is the status bar height less dp_15. For example, a 72 px
        // status bar with dp_15 at 45 px gives 27 px.
        val collapsingPadding = statusBarHeight - ResourcesUtil.getDimensionPixelSize(R.dimen.dp_15)
        appBarLayout.setPadding(
            appBarLayout.paddingLeft,
            collapsingPadding,
            appBarLayout.paddingRight,
            appBarLayout.paddingBottom
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK reply must carry an intent, or the `!!` throws. A missing vehicle_id
            // yields 0, which is passed to selectVehicle as is.
            val id = data!!.getIntExtra("vehicle_id", 0)
            mViewModel.selectVehicle(id)
        }
    }
}
