/*
 * Shows a shop's home page: a collapsing header with the shop's details above a list whose
 * sections are linked to a tab bar, with a bottom bar for consulting and ordering. Route extras
 * are read into fields first. initData wires the list and the header insets, initListeners
 * attaches clicks and scroll listeners, and loadData asks the view model for the shop. The view
 * model answers through LiveData: shop data fills the header, home items fill the adapter, and
 * event streams open other pages, dial a phone or start billing. The title bar's opacity is shared
 * state set by the status layout state, the app bar offset and tab taps, with contentShown
 * deciding whether the offset may change it.
 */
package com.dorromex.xiaochebai.shop.home

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.invisible
import com.dorromex.lib.extension.load
import com.dorromex.lib.extension.loadCorner
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.PhoneUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.billing.provider.IBillingService
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.common.route.CommonRoute
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.constant.CommentType
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.format.ShopFormatter
import com.dorromex.xiaochebai.shop.route.ShopRouter
import com.dorromex.xiaochebai.user.tool.UserTool
import com.dorromex.xiaochebai.vehicle.tool.VehicleTool
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.shop_activity_shop_home.*
import kotlin.math.abs

/**
 * Callers reach this page by this path and pass the extras "sid", "shop_name", "distance" and
 * "order_type", read in initArguments.
 */
@Route(path = "/shop/shopHome")
class ShopHomeActivity : BaseLifecycleActivity<ShopHomeViewModel>() {

    /**
     * Read from the route and passed unchanged to the billing page when a service category is
     * chosen.
     */
    private var orderType: Int = 0

    private var shopId: Int = 0

    /**
     * Zero hides the distance row in bindShopInfo; any other value is formatted by ShopFormatter.
     */
    private var distance: Int = 0

    /**
     * Shown in the header and the title bar from initData, before any shop data arrives.
     */
    private var shopName: String = ""

    /**
     * Whether the status layout shows the content (state 3). Only then does scrolling fade the title
     * bar; in the loading and error states it stays opaque.
     */
    private var contentShown = false

    /**
     * Item positions double as tab indices: the scroll listener selects the tab at the first
     * visible position, and a tab tap scrolls to the item at its index.
     */
    private var adapter: ShopHomeAdapter = ShopHomeAdapter()

    /**
     * One instance serves both the list and the position lookups, so tab syncing reads the same
     * layout the list uses.
     */
    private val mShopHomeLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(this)
    }

    private fun addAppBarOffsetListener() {
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            // Every layout pass reports the offset (0 when expanded), including the ones the loading
            // and error states cause; those must not fade out the bar the state just made opaque.
            if (!contentShown) return@OnOffsetChangedListener
            val offset = abs(verticalOffset).toFloat()
            // The fade distance is the title bar's top margin plus its height. Example: margin 24
            // px and height 48 px give 72 px, so an offset of -36 yields alpha 0.5. If the params
            // are not margin params, the margin counts as 0.
            var scale =
                offset / (((titleLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + titleLayout.height)
            // Offsets past the fade distance would give alpha above 1, so it is clamped.
            if (scale > 1F) {
                scale = 1F
            }
            titleLayout.alpha = scale
            viewStatusBar.alpha = titleLayout.alpha
            // The nav bar is shown only once the title bar is fully opaque.
            StatusBarUtil.setNavBarVisible(window, viewStatusBar.alpha == 1F)
        })
    }

    private fun addRecyclerScrollListener() {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // With no items there is no section to map to a tab.
                if (adapter.data.isEmpty()) return
                val position = mShopHomeLayoutManager.findFirstVisibleItemPosition()
                // Checking first avoids re-selecting the same tab on every scroll event; this
                // selection is not user-made, so the tab listener does not scroll the list back.
                if (tabLayout.currentItemIndex != position) {
                    tabLayout.setCurrentItem(position)
                }
            }
        })
    }

    private fun initStatusLayoutChangeListener() {
        statusLayout.setOnLayoutChangeListener {
            // Set before the branch so the offset listener already sees the new state during the
            // layout pass the state change triggers.
            contentShown = it == 3
            // Layout states reported by StatusLayout: 1 and 2 show the title bar, 3 hides it
            when (it) {
                1 -> {
                    titleLayout.alpha = 1F
                    viewStatusBar.alpha = 1F
                    StatusBarUtil.setNavBarVisible(window, true)
                    // The loading view is pushed below the status bar and the now-opaque title bar
                    // so they do not cover it.
                    statusLayout.setPadding(
                        statusLayout.paddingLeft,
                        StatusBarUtil.getStatusBarHeight() + titleLayout.height,
                        statusLayout.paddingRight,
                        statusLayout.paddingBottom
                    )
                    // invisible rather than gone, so the bottom bar keeps its space while the page
                    // is not showing content.
                    invisible(flBottom)
                }
                2 -> {
                    titleLayout.alpha = 1F
                    viewStatusBar.alpha = 1F
                    StatusBarUtil.setNavBarVisible(window, true)
                    statusLayout.setPadding(
                        statusLayout.paddingLeft,
                        StatusBarUtil.getStatusBarHeight() + titleLayout.height,
                        statusLayout.paddingRight,
                        statusLayout.paddingBottom
                    )
                    invisible(flBottom)
                }
                3 -> {
                    titleLayout.alpha = 0F
                    viewStatusBar.alpha = 0F
                    StatusBarUtil.setNavBarVisible(window, false)
                    // With content shown the header draws behind the transparent status bar, so no
                    // top padding is needed.
                    statusLayout.setPadding(
                        statusLayout.paddingLeft,
                        0,
                        statusLayout.paddingRight,
                        statusLayout.paddingBottom
                    )
                    visible(flBottom)
                }
            }
        }
    }

    private fun initTabLayout() {
        tabLayout.configTabLayoutConfig {
            // Called with (view, index, selected, fromUser): only a tab the user taps moves the
            // list; selections made by setCurrentItem from the scroll listener do not.
            onSelectItemView = { _, index, select, fromUser ->
                if (select && fromUser) {
                    // Tapping a tab collapses the header, so the title bar is made opaque at once
                    // instead of waiting for the offset listener.
                    titleLayout.alpha = 1F
                    viewStatusBar.alpha = 1F
                    StatusBarUtil.setNavBarVisible(window, true)
                    appBarLayout.setExpanded(false)
                    // Offset 0 puts the top of the chosen section at the top of the list.
                    mShopHomeLayoutManager.scrollToPositionWithOffset(index, 0)
                }
                false
            }
        }
    }

    private fun bindShopInfo(info: ShopEntity) {
        // Both start transparent over the header image; the app bar offset listener fades them in.
        viewStatusBar.alpha = 0F
        titleLayout.alpha = 0F
        ivInfoShopLogo.loadCorner(
            info.logo,
            cornerRadius = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_8),
            errorId = R.drawable.shop_logo_default,
            placeholder = R.drawable.shop_logo_default
        )
        // Only the first image is used; an empty list leaves the view unchanged.
        info.shopImgList.firstOrNull()?.let {
            ivShopFirstImage.load(it)
        }
        if (distance == 0) {
            invisible(ivInfoDistance, tvInfoDistance)
        } else {
            visible(ivInfoDistance, tvInfoDistance)
            tvInfoDistance.text = ShopFormatter.formatDistance(distance)
        }
        // A score of exactly 0 counts as unrated: the stars and score are hidden, tvInfoEmptyScore
        // stays, and the address moves down to 26dp to fill the gap.
        if (info.score == 0f) {
            invisible(scoreStarInfoShop, tvInfoShopScore)
            (tvInfoShopAddress.layoutParams as ViewGroup.MarginLayoutParams).let {
                it.topMargin = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_26)
                tvInfoShopAddress.layoutParams = it
            }
        } else {
            invisible(tvInfoEmptyScore)
            scoreStarInfoShop.setScore(info.score)
            tvInfoShopScore.text = String.format(ResourcesUtil.getString(R.string.shop_score_format), info.score)
        }
        tvInfoShopAddress.text = info.address
        // Each hyphen gets spaces around it, so "a-b" becomes "a - b" before it goes into the
        // format string.
        tvInfoBusinessHours.text = String.format(
            ResourcesUtil.getString(R.string.shop_business_hours),
            info.businessHours.replace("-", " - ")
        )
        // When both flags are set, both labels keep the positions from the layout file.
        if (info.isCabinet || info.isDesignatedDriving) {
            // Only cabinet: the other label is hidden but keeps its space, and the cabinet label
            // drops its start margin.
            if (info.isCabinet && !info.isDesignatedDriving) {
                invisible(tvShopDesignatedDrivingMaintenance)
                (tvShopCabinetMaintenance.layoutParams as ConstraintLayout.LayoutParams).let {
                    it.setMarginStart(0)
                    tvShopCabinetMaintenance.layoutParams = it
                }
                clShopInfo.let { clShopInfo ->
                    ConstraintSet().apply {
                        clone(clShopInfo)
                        // Ties the label's end to the parent's end.
                        connect(R.id.tvShopCabinetMaintenance, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                        applyTo(clShopInfo)
                    }
                }
            } else if (!info.isCabinet && info.isDesignatedDriving) {
                // Only designated driving: the mirror of the cabinet case, with the start tied to
                // the parent and the end margin dropped.
                invisible(tvShopCabinetMaintenance)
                (tvShopDesignatedDrivingMaintenance.layoutParams as ConstraintLayout.LayoutParams).let {
                    it.setMarginEnd(0)
                    tvShopDesignatedDrivingMaintenance.layoutParams = it
                }
                clShopInfo.let { clShopInfo ->
                    ConstraintSet().apply {
                        clone(clShopInfo)
                        connect(R.id.tvShopDesignatedDrivingMaintenance, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                        applyTo(clShopInfo)
                    }
                }
            }
        } else {
            // With neither service, gone removes the divider and both labels from the layout.
            gone(viewInfoServiceDivider, tvShopCabinetMaintenance, tvShopDesignatedDrivingMaintenance)
        }
    }

    private fun bindShopName() {
        tvInfoShopName.text = shopName
        titleLayout.setTitleText(shopName)
    }

    private fun adjustTopInsets() {
        val topInset = StatusBarUtil.getStatusBarHeight()
        // Reassigning the params, not only mutating them, makes the view lay out again with the
        // new margin.
        llTitle.layoutParams = llTitle.layoutParams
            .also { (it as ViewGroup.MarginLayoutParams).topMargin = topInset }
        viewStatusBar.layoutParams = viewStatusBar.layoutParams.apply { height = topInset }
        titleLayout.layoutParams = titleLayout.layoutParams
            .also { (it as ViewGroup.MarginLayoutParams).topMargin = topInset }
        // The header content starts below the status bar plus a fixed 45dp, so it is not covered
        // by the title bar.
        appBarLayout.setPadding(
            appBarLayout.paddingLeft,
            topInset + ResourcesUtil.getDimensionPixelSize(R.dimen.dp_45),
            appBarLayout.paddingRight,
            appBarLayout.paddingBottom
        )
    }

    override fun initListeners() {
        super.initListeners()
        ibShopCollection.onClick {
            // The toggle is passed as the block to UserTool.requireLogin; its result comes back
            // through collectedState.
            UserTool.requireLogin(this) {
                mViewModel.toggleShopCollection()
            }
        }
        ibShopNavigation.onClick {
            // Only requests the shop; the location page is opened by the shopEvent observer.
            mViewModel.loadShop()
        }
        ibShopLive.onClick {
            ShopRouter.storeLiveRoute(shopId)?.navigate(this)
        }
        tvConsultation.onClick {
            // The number comes back through phoneEvent, whose observer dials it.
            mViewModel.loadShopPhone()
        }
        tvGoAndOrder.onClick {
            // A null category is passed here, while the adapter passes the tapped one; the answer
            // arrives through categoryEvent.
            mViewModel.selectServiceCategory(null)
        }
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ibDetailShopNavigation -> mViewModel.loadShop()
                R.id.flDetailBusinessQualification -> mViewModel.loadQualifications()
                R.id.flDetailCabinet -> mViewModel.loadCabinets()
                R.id.tvCommentAll, R.id.tvSeeMoreComment -> ShopRouter.commentListRoute(shopId, CommentType.ALL).navigate(this)
                R.id.tvCommentImage -> ShopRouter.commentListRoute(shopId, CommentType.IMAGE).navigate(this)
                R.id.tvCommentGood -> ShopRouter.commentListRoute(shopId, CommentType.GOOD).navigate(this)
                R.id.tvCommentBad -> ShopRouter.commentListRoute(shopId, CommentType.BAD).navigate(this)
            }
        }
        adapter.setOnImageClickListener { urlList, index ->
            CommonRoute.createImageViewerRoute(urlList, index).navigate(this)
        }
        adapter.setOnServiceCategoryClickListener {
            mViewModel.selectServiceCategory(it)
        }
        statusLayout.setOnErrorLayoutRefreshClickListener {
            // Retries the same full load as loadData, with the same shopId.
            mViewModel.loadShopData(shopId)
        }

        addAppBarOffsetListener()
        addRecyclerScrollListener()
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        val extras = RouteExtras(this)
        shopId = extras.getInt("sid")
        shopName = extras.getString("shop_name")
        distance = extras.getInt("distance")
        orderType = extras.getInt("order_type")
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // The status bar becomes transparent so the header can draw behind it; adjustTopInsets
        // then offsets the views by its height.
        StatusBarUtil.setTransparentStatusBar(this)
        StatusBarUtil.setNavBarVisible(window, true)
        recyclerView.layoutManager = mShopHomeLayoutManager
        recyclerView.adapter = adapter
        initTabLayout()
        adjustTopInsets()
        bindShopName()
    }

    /**
     * Runs once the page and its listeners are set up (after initListeners), so the first load's
     * loading state reaches the status layout listener.
     */
    override fun loadData() {
        super.loadData()
        mViewModel.loadShopData(shopId)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        // Registered together with the observers, so that state changes reported afterwards reach
        // it.
        initStatusLayoutChangeListener()

        mViewModel.shopData.observe(this, Observer {
            bindShopInfo(it)
        })

        mViewModel.homeItems.observe(this, Observer {
            adapter.setNewData(it)
        })

        mViewModel.qualificationEvent.observe(this, Observer {
            ShopRouter.businessQualificationRoute(it).navigate(this)
        })

        mViewModel.cabinetEvent.observe(this, Observer {
            ShopRouter.cabinetRoute(it).navigate(this)
        })

        mViewModel.shopEvent.observe(this, Observer {
            ShopRouter.shopLocationRoute(it).navigate(this)
        })

        mViewModel.phoneEvent.observe(this, Observer {
            PhoneUtil.callPhone(this, it)
        })

        mViewModel.categoryEvent.observe(this, Observer {
            // The billing page is built inside the block passed to VehicleTool.requireVehicle,
            // from the pair's two values and orderType.
            VehicleTool.requireVehicle(this) {
                // If the billing service is not found, the safe-call chain skips navigation and
                // nothing happens.
                RouteManager.getService(IBillingService::class.java)?.createBillingPage(it.first, it.second, orderType)
                    ?.navigate(this)
            }
        })

        mViewModel.collectedState.observe(this, Observer {
            // The icon follows the state the view model reports, not the tap itself.
            if (it) {
                ibShopCollection.setImageResource(R.drawable.shop_collected)
            } else {
                ibShopCollection.setImageResource(R.drawable.shop_uncollected)
            }
        })
    }

    /**
     * This layout supplies the synthetic view references used throughout the class.
     */
    override fun getLayoutId() = R.layout.shop_activity_shop_home
}
