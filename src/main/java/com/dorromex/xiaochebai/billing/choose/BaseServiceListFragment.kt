/*
 * Drives a two-pane service picker: a group list next to a flat service list, kept in step in both
 * directions. Clicking a group scrolls the service list to that group's first row. Scrolling the
 * service list selects the group that owns the first visible row, and nudges the group list so the
 * selection keeps neighbours on screen. Loads go through the view model with the shop, category
 * and vehicle IDs read from the arguments: on first visibility, after a vehicle change, and on
 * error retry. Plus, minus and specification taps are forwarded to the view model, and plus also
 * flies a dot toward the activity's selected-count view.
 */
package com.dorromex.xiaochebai.billing.choose

import android.graphics.Path
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.AnimationUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.entity.ServiceGroupEntity
import com.dorromex.xiaochebai.billing.eventbus.BillingEvents
import com.dorromex.xiaochebai.billing.route.BillingRoutes
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleFragment
import com.dorromex.xiaochebai.common.widget.StatusLayout
import com.noober.background.drawable.DrawableCreator

abstract class BaseServiceListFragment<VM : BaseServiceListViewModel> : BaseLifecycleFragment<VM>() {
    private var shopId = 0

    /**选择服务时，如果按分类筛选时使用的ID*/
    private var categoryId = 0
    /**
     * All three IDs start at 0 until initArguments reads them, and every load passes their current
     * values together; only vehicleId can change later, through setVehicleId.
     */
    private var vehicleId = 0

    /**
     * Both layout managers are created in initData, so reading them before that throws because
     * they are lateinit.
     */
    private lateinit var serviceGroupLayoutManager: LinearLayoutManager
    protected lateinit var serviceLayoutManager: LinearLayoutManager
    /**
     * Set only when a clicked group is not MIDDLE; the next onScrolled call is then swallowed so
     * the click-driven scroll does not re-sync the group list a second time.
     */
    private var scrollingByClick = false

    /**
     * Marks a load deferred while the fragment was hidden; it is cleared by every path that loads,
     * so at most one deferred load runs.
     */
    private var pendingRefresh = false


    /**
     * Resolved on first access, which needs the fragment's view to exist; subclasses can override
     * the finder to point at another layout.
     */
    private val serviceGroupRecyclerViewLazy = lazy { findServiceGroupRecyclerView() }
    protected open fun findServiceGroupRecyclerView(): RecyclerView {
        return requireView().findViewById<RecyclerView>(R.id.rvServiceGroup)
    }

    protected val serviceGroupAdapter = ServiceGroupAdapter()

    private val serviceListRecyclerViewLazy = lazy { findServiceListRecyclerView() }
    protected open fun findServiceListRecyclerView(): RecyclerView {
        return requireView().findViewById<RecyclerView>(R.id.rvServiceList)
    }

    protected val serviceAdapter = ServiceAdapter()

    fun setVehicleId(vehicleId: Int) {
        this.vehicleId = vehicleId
        // When visible, the new vehicle reloads at once; otherwise notifyRevisible performs the
        // load later.
        if (isVisibleToUser()) {
            mViewModel.loadServiceList(shopId, categoryId, this.vehicleId)
        } else {
            //不可见时，等再次可见时再加载
            pendingRefresh = true
        }
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<StatusLayout>(R.id.statusLayout).setOnErrorLayoutRefreshClickListener {
            // This load supersedes any deferred one, so the flag is dropped to avoid loading
            // twice.
            pendingRefresh = false
            mViewModel.loadServiceList(shopId, categoryId, vehicleId)
        }

        serviceGroupAdapter.setOnItemClickListener { _, _, position ->
            handleServiceGroupClick(position)
        }
        serviceAdapter.setOnItemChildClickListener { _, view, position ->
            val entity: ServiceEntity = serviceAdapter.data[position]
            handleServiceListItemClick(entity, view)
        }

        setupScrollListener()
    }

    private fun setupScrollListener() {
        serviceListRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (scrollingByClick) {
                    scrollingByClick = false
                    return
                }
                if (serviceAdapter.data.isEmpty()) {
                    return
                }
                // Group sync: the first visible row's groupPosition is its index in the group
                // list, as set by buildServiceLists.
                val firstVisibleItemPosition = serviceLayoutManager.findFirstVisibleItemPosition()
                val groupPosition = serviceAdapter.data[firstVisibleItemPosition].groupPosition
                val entity = serviceGroupAdapter.data[groupPosition]
                // A group already at MIDDLE is left alone; for any other status the group list is
                // selected and scrolled.
                if (entity.locationStatus != ServiceGroupEntity.LocationStatus.MIDDLE) {
                    scrollGroupListTo(groupPosition)
                }
            }
        })
    }

    private fun handleServiceGroupClick(position: Int) {
        val entity = serviceGroupAdapter.data[position]
        // The trailing placeholder group appended by buildServiceLists has no rows, so clicks on
        // it are ignored.
        if (entity.isFakeItem) {
            return
        }
        BillingEvents.closeAppBarLayoutEvent().post(Unit)

        // Adapter positions include header rows, so the offset is added; for example,
        // firstItemPosition 3 with one header pins adapter position 4 to the top.
        serviceLayoutManager.scrollToPositionWithOffset(entity.firstItemPosition + serviceAdapter.headerLayoutCount, 0)

        if (entity.locationStatus != ServiceGroupEntity.LocationStatus.MIDDLE) {
            // Suppresses the group re-sync that this scroll would otherwise trigger in onScrolled.
            scrollingByClick = true
            scrollGroupListTo(position)
        }
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        val extras = RouteExtras(this)
        shopId = extras.getInt("shop_id")
        categoryId = extras.getInt("category_id")
        vehicleId = extras.getInt("vehicle_id")
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        setupServiceGroupList()
        setupServiceList()
    }

    private fun setupServiceGroupList() {
        serviceGroupLayoutManager = LinearLayoutManager(requireContext())
        serviceGroupRecyclerView.layoutManager = serviceGroupLayoutManager
        serviceGroupRecyclerView.adapter = serviceGroupAdapter
    }

    private fun setupServiceList() {
        serviceLayoutManager = LinearLayoutManager(requireContext())
        serviceListRecyclerView.layoutManager = serviceLayoutManager
        serviceListRecyclerView.adapter = serviceAdapter

        serviceListRecyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val childAdapterPosition = serviceListRecyclerView.getChildAdapterPosition(view)
                // Spacing rule: no gap above the first row, 10dp above a category title and above
                // the row right after one, and 25dp between two service rows.
                if (childAdapterPosition == RecyclerView.NO_POSITION || childAdapterPosition == 0) {
                    outRect.top = 0
                } else if (serviceAdapter.data[childAdapterPosition].itemType == ServiceEntity.ITEM_TYPE_CATEGORY
                    || serviceAdapter.data[childAdapterPosition - 1].itemType == ServiceEntity.ITEM_TYPE_CATEGORY
                ) {
                    outRect.top = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_10)
                } else {
                    outRect.top = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_25)
                }
            }
        })
    }

    override fun notifyRevisible() {
        super.notifyRevisible()
        if (pendingRefresh) {
            // Cleared before loading so later revisits do not repeat the load.
            pendingRefresh = false
            mViewModel.loadServiceList(shopId, categoryId, vehicleId)
        }
    }

    override fun notifyFirstVisible() {
        super.notifyFirstVisible()
        // The first appearance always loads, which already covers any vehicle change made before
        // it.
        pendingRefresh = false
        mViewModel.loadServiceList(shopId, categoryId, vehicleId)
    }

    private fun handleServiceListItemClick(entity: ServiceEntity, view: View) {
        when (view.id) {
            R.id.ibPlusService -> {
                // The dot animation is purely visual; the count change itself happens in
                // plusService.
                showPlusServiceAnim(view)
                mViewModel.plusService(entity)
            }
            R.id.ibMinusService -> {
                mViewModel.minusService(entity)
            }
            R.id.tvChooseSpecification -> {
                BillingRoutes.showChooseSpecificationDialog(childFragmentManager, entity) { service, specification,
                                                                                            count ->
                    showPlusServiceAnim(view)
                    mViewModel.chooseSpecification(service, specification!!, count)
                }
            }
        }
    }

    //region 动画
    private fun showPlusServiceAnim(view: View) {
        // The dot is itemWidth square; its path bends through a control point at the target's x
        // and 100dp above the start, so it arcs up before dropping onto the target.
        val itemWidth = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_22)
        val targetLocation = IntArray(2).apply {
            // Precondition: the host activity must be a ChooseServiceActivity, otherwise this cast
            // throws.
            val selectedServiceCountView = (activity as ChooseServiceActivity).selectedServiceCountView
            selectedServiceCountView.getLocationInWindow(this)
            // Centres the dot horizontally over the count view; for example, a 60px-wide view and
            // a 22px dot shift x by 19.
            this[0] += (selectedServiceCountView.width - itemWidth) / 2
        }
        val startLocation = IntArray(2).apply {
            view.getLocationInWindow(this)
            // Starts the dot one button-height above the tapped button.
            this[1] -= view.height
        }

        //移动路径
        val path = Path()
        //移动到起点
        path.moveTo(startLocation[0].toFloat(), startLocation[1].toFloat())
        //移动到终点
        path.quadTo(
            targetLocation[0].toFloat(), startLocation[1] - ResourcesUtil.getDimension(
                R.dimen.dp_100
            ), targetLocation[0].toFloat(), targetLocation[1].toFloat()
        )

        val dotView = View(requireContext())
        dotView.background = DrawableCreator.Builder().setSolidColor(ResourcesUtil.getColor(R.color.common_green_12)).setShape(DrawableCreator.Shape.Oval).build()
        val layoutParams = ViewGroup.LayoutParams(itemWidth, itemWidth)
        val parent = requireActivity().findViewById<ViewGroup>(android.R.id.content)
        // Added to the activity content root so it can move across both lists, and removed in the
        // end callback of animateAlongPath.
        parent.addView(dotView, layoutParams)
        AnimationUtil.animateAlongPath(dotView, path) {
            parent.removeView(dotView)
        }
    }
    //endregion

    private fun scrollGroupListTo(position: Int) {
        // Keeps the index of the last group whose status is MIDDLE, or -1 when none is.
        var targetPosition = -1
        serviceGroupAdapter.data.forEachIndexed { index, element ->
            if (element.locationStatus == ServiceGroupEntity.LocationStatus.MIDDLE) {
                targetPosition = index
            }
        }
        serviceGroupAdapter.selectGroup(position)
        // Without a MIDDLE group only the selection changes, and the group list is not scrolled.
        if (targetPosition == -1) {
            return
        }
        // The selection is above the MIDDLE group, so keep up to three rows visible above it; for
        // example, position 5 with first visible 3 gives 5-3=2<3, so it scrolls to 2.
        if (targetPosition > position) {
            if (position - serviceGroupLayoutManager.findFirstVisibleItemPosition() < 3) {
                if (position - 3 >= 0) {
                    serviceGroupRecyclerView.scrollToPosition(position - 3)
                }
            }
        } else {
            val lastVisibleItemPosition = serviceGroupLayoutManager.findLastVisibleItemPosition()
            // Footer rows count as adapter positions, so they extend the range that position + 3
            // may reach.
            val lastPosition = serviceGroupAdapter.data.lastIndex + serviceGroupAdapter.footerLayoutCount
            if (lastVisibleItemPosition - position < 3) {
                if (position + 3 <= lastPosition) {
                    serviceGroupRecyclerView.scrollToPosition(position + 3)
                }
            }
        }
    }

    private val serviceGroupRecyclerView: RecyclerView
        get() = serviceGroupRecyclerViewLazy.value
    private val serviceListRecyclerView: RecyclerView
        get() = serviceListRecyclerViewLazy.value

    override fun onViewModelReady() {
        super.onViewModelReady()
        BillingEvents.selectedServiceCountChangedEvent().observe(this, Observer<ServiceEntity> { serviceEntity ->
            val position = serviceAdapter.data.indexOf(serviceEntity)
            if (position == -1) {
                return@Observer
            }
            // Offset by the header count; the payload lets the adapter rebind the row partially
            // instead of in full.
            serviceAdapter.notifyItemChanged(position + serviceAdapter.headerLayoutCount, 1)
        })

        mViewModel.serviceGroupLiveData.observe(viewLifecycleOwner, Observer { list ->
            serviceGroupAdapter.setNewData(list)

            // Every new group list starts with the first group selected.
            serviceGroupAdapter.selectGroup(0)
        })

        mViewModel.serviceLiveData.observe(viewLifecycleOwner, Observer { list ->
            serviceAdapter.setNewData(list)
        })
    }
}
