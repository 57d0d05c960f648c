/*
 * Hosts the order-confirmation screen for a shop, with up to three tabs (cabinet, designated
 * driving, appointment), each backed by its own fragment. initArguments reads the shop, service
 * list, order type and vehicle id from the route extras. initTabs then fills three parallel lists,
 * fragments, tabTags and tabViews, where one index names the same tab in each, and only after that
 * is the FragmentSwitcher built over them. initData hides the tabs the shop does not offer and
 * opens the tab that matches order_type. Every tab click, and that first selection, goes through
 * switchTab, which restyles all tabs and swaps the fragment, and the screen closes when the
 * order-created bus event arrives.
 */
package com.dorromex.xiaochebai.billing.confirm

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import com.dorromex.lib.activity.FragmentSwitcher
import com.dorromex.lib.businessweak.observe.observeBus
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.visible
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.BackgroundUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.constant.ConfirmOrderTabPosition
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.eventbus.BillingEvents
import com.dorromex.xiaochebai.billing.route.BillingRoutes
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import kotlinx.android.synthetic.main.billing_activity_confirm_order.*

@Route(path = "/billing/confirmOrder")
class ConfirmOrderActivity : BaseLifecycleActivity<BaseEventViewModel>() {
    private lateinit var shop: ShopEntity
    private lateinit var serviceList: ArrayList<ServiceEntity>
    private var orderType = 0

    private val fragments = ArrayList<Fragment>(3)
    private val tabTags = ArrayList<String>(3)
    // Per tab, holds the label, the nullable left corner view and the right corner view; each
    // entry lines up by index with fragments and tabTags.
    private var tabViews =
        ArrayList<Triple<TextView, View?, View>>()

    private lateinit var fragmentSwitcher: FragmentSwitcher

    private var vehicleId = 0

    override fun getLayoutId() = R.layout.billing_activity_confirm_order

    // Clicks pass a tag rather than an index, because the index of a kind depends on which tabs
    // the shop offers.
    override fun initView() {
        super.initView()
        tvTabCabinet.setOnClickListener { switchTab("cabinet") }
        tvTabDesignatedDriving.setOnClickListener { switchTab("designated_driving") }
        tvTabAppointment.setOnClickListener { switchTab("appointment") }
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        val extras = RouteExtras(this)
        // The !! makes a missing shop or service_list extra throw here, before any tab is built.
        shop = extras.getParcelable("shop")!!
        serviceList = extras.getParcelableArrayList("service_list")!!
        orderType = extras.getInt("order_type")
        vehicleId = extras.getInt("vehicle_id")
        // initTabs must run after shop, serviceList and vehicleId are set, since it passes them to
        // each new fragment, and before the FragmentSwitcher, which takes the filled lists.
        initTabs()
        fragmentSwitcher =
            FragmentSwitcher(supportFragmentManager, R.id.fragmentContainerView, fragments, tabTags, -1)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        StatusBarUtil.setStatusBarColorRes(this, R.color.common_green_12)
        // The hidden tab views follow the same shop flags that initTabs checked, so a hidden tab
        // never has a list entry.
        if (!shop.isCabinet) {
            gone(tvTabCabinet)
        }
        if (!shop.isDesignatedDriving) {
            gone(tvTabDesignatedDriving)
        }
        // switchTab falls back to the first tab if the requested kind was not added, and any
        // order_type other than 1, 2 or 3 selects nothing here.
        when (orderType) {
            1 -> switchTab("cabinet")
            2 -> switchTab("appointment")
            3 -> switchTab("designated_driving")
        }
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // A successful order creation, such as the designated-driving view model's, posts this
        // event, so the confirmation screen closes once the order exists.
        observeBus(BillingEvents.createOrderSuccessEvent()) {
            finish()
        }
    }

    // Tabs are appended in the fixed order cabinet, designated driving, appointment, and only the
    // appointment tab is added for every shop. findFragmentByTag reuses a fragment that the
    // fragment manager already holds under that tag, so a recreated activity does not create a
    // second copy.
    private fun initTabs() {
        if (shop.isCabinet) {
            fragments.add(
                supportFragmentManager.findFragmentByTag("cabinet")
                    ?: BillingRoutes.cabinetConfirmOrderFragment(
                        shop,
                        serviceList,
                        vehicleId,
                        ConfirmOrderTabPosition.LEFT
                    )
            )
            tabTags.add("cabinet")
            tabViews.add(
                Triple(
                    tvTabCabinet,
                    ivTabCabinetCornerRight,
                    ivTabCabinetCornerRight,
                )
            )
        }

        // The position given to the fragment depends on whether the cabinet tab came first: LEFT
        // when this is the first tab, otherwise MIDDLE.
        if (shop.isDesignatedDriving) {
            fragments.add(
                supportFragmentManager.findFragmentByTag("designated_driving")
                    ?: BillingRoutes.designatedDrivingConfirmOrderFragment(
                        shop,
                        serviceList,
                        vehicleId,
                        if (tabTags.isEmpty()) ConfirmOrderTabPosition.LEFT else ConfirmOrderTabPosition.MIDDLE
                    )
            )
            tabTags.add("designated_driving")
            tabViews.add(
                Triple(
                    tvTabDesignatedDriving,
                    ivTabDesignatedDrivingCornerLeft,
                    ivTabDesignatedDrivingCornerRight,
                )
            )
        }

        // The appointment position comes from how many tabs precede it. For example, a shop with
        // cabinet only gives tabTags size 1, so appointment is MIDDLE even though it is the last
        // of two tabs; with both other kinds it is RIGHT.
        fragments.add(
            supportFragmentManager.findFragmentByTag("appointment")
                ?: BillingRoutes.appointmentConfirmOrderFragment(
                    shop,
                    serviceList,
                    vehicleId,
                    when (tabTags.size) {
                        0 -> ConfirmOrderTabPosition.LEFT
                        1 -> ConfirmOrderTabPosition.MIDDLE
                        else -> ConfirmOrderTabPosition.RIGHT
                    }
                )
        )
        tabTags.add("appointment")
        tabViews.add(
            Triple(
                tvTabAppointment,
                ivTabAppointmentCornerLeft,
                ivTabAppointmentCornerRight,
            )
        )
    }

    // Every tab is restyled on each switch, selected or not, so no style from an earlier selection
    // survives. For example, with two tabs and position 1, index 0 gets styleUnselectedFirst, and
    // index 1 gets styleSelectedMiddle with hasRightCorner false because it is the last index, not
    // styleSelectedLast.
    private fun updateTabStyles(position: Int) {
        for (index in 0..tabViews.lastIndex) {
            val (tabView, leftCornerView, rightCornerView) = tabViews[index]
            when (index) {
                position -> {
                    when (index) {
                        // 选择【左】
                        0 -> styleSelectedFirst(tabView, rightCornerView)

                        // 选择【中】
                        1 -> styleSelectedMiddle(tabView, leftCornerView, rightCornerView, index != tabViews.lastIndex)

                        // 选择【右】
                        else -> styleSelectedLast(tabView, leftCornerView)
                    }
                }
                else -> {
                    when (index) {
                        // 未选【左】
                        0 -> styleUnselectedFirst(tabView, leftCornerView, rightCornerView)

                        // 未选择【中】/【右】
                        else -> styleUnselectedMiddle(tabView, leftCornerView, rightCornerView)
                    }
                }
            }
        }
    }

    private fun switchTab(tag: String) {
        // The index in tabTags is also the fragment index and the tabViews index; a kind the shop
        // does not offer opens the first tab.
        val position = tabTags.indexOf(tag).coerceAtLeast(0)
        // Reselecting the current tab does nothing, so tab styles and the shown fragment change
        // only on a real switch.
        if (fragmentSwitcher.currentIndex != position) {
            updateTabStyles(position)
            fragmentSwitcher.currentIndex = position
        }
    }

    // The selected first tab has no start margin, takes the larger 140 by 40 size and shows its
    // right corner view.
    private fun styleSelectedFirst(tab: TextView, rightCorner: View) {
        tab.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            width = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_140)
            height = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_40)
            marginStart = 0
        }
        tab.background = BackgroundUtil.createTopRoundedDrawable(R.color.common_white, R.dimen.dp_8)

        visible(rightCorner)
    }

    // Unselected tabs shrink to 101 by 37 on a green background. The first one keeps a 9dp start
    // margin, and its corners are made INVISIBLE, which keeps their layout space, unlike GONE.
    private fun styleUnselectedFirst(tab: TextView, leftCorner: View?, rightCorner: View) {
        tab.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            width = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_101)
            height = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_37)
            marginStart = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_9)
        }
        tab.background = BackgroundUtil.createTopRoundedDrawable(R.color.common_green_C1, R.dimen.dp_8)

        leftCorner?.isInvisible = true
        rightCorner.visibility = View.INVISIBLE
    }

    // hasRightCorner is false when the middle-index tab is also the last; the right corner is then
    // GONE, which frees its space instead of only hiding it.
    private fun styleSelectedMiddle(
        tab: TextView,
        leftCorner: View?,
        rightCorner: View,
        hasRightCorner: Boolean
    ) {
        tab.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            width = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_132)
            height = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_40)
            marginStart = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_2)
        }
        tab.background = BackgroundUtil.createTopRoundedDrawable(R.color.common_white, R.dimen.dp_8)

        leftCorner?.isVisible = true
        rightCorner.visibility = if (hasRightCorner) View.VISIBLE else View.GONE
    }

    // Same size and colour as styleUnselectedFirst, but with the 2dp start margin that every tab
    // after the first uses.
    private fun styleUnselectedMiddle(tab: TextView, leftCorner: View?, rightCorner: View) {
        tab.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            width = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_101)
            height = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_37)
            marginStart = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_2)
        }
        tab.background = BackgroundUtil.createTopRoundedDrawable(R.color.common_green_C1, R.dimen.dp_8)

        leftCorner?.isInvisible = true
        rightCorner.visibility = View.INVISIBLE
    }

    // Shows only the left corner; the right corner view is not touched here, so after an
    // unselected style it stays INVISIBLE.
    private fun styleSelectedLast(tab: TextView, leftCorner: View?) {
        tab.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            width = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_140)
            height = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_40)
            marginStart = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_2)
        }
        tab.background = BackgroundUtil.createTopRoundedDrawable(R.color.common_white, R.dimen.dp_8)

        leftCorner?.isVisible = true
    }
}
