/*
 * Drives the home screen: a message list topped by an inflated header of service and shop entries,
 * plus weather and vehicle shortcuts in the fragment's own layout. initData builds the list and
 * header, initListeners wires clicks that route through services looked up at runtime, and
 * onViewModelReady binds view-model LiveData and a push event bus to the views. The first time the
 * fragment becomes visible it requests a location and passes the result, or a fixed fallback, to
 * the view model. The locating flag is shared between that request and the weather refresh on
 * later visits. Messages reload on each visible pass through the login check, and on type 1 push
 * notifications.
 */
package com.dorromex.xiaochebai.home

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.businessweak.observe.observeBus
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.lib.location.callback.LocationCallback
import com.dorromex.lib.location.entity.LocationEntity
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.lib.widget.WaveView
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleFragment
import com.dorromex.xiaochebai.common.tool.LocationTool
import com.dorromex.xiaochebai.common.tool.PermissionTool
import com.dorromex.xiaochebai.message.provider.IMessageService
import com.dorromex.xiaochebai.pay.provider.IPayService
import com.dorromex.xiaochebai.push.provider.IPushService
import com.dorromex.xiaochebai.service.provider.IServiceService
import com.dorromex.xiaochebai.shop.provider.IShopService
import com.dorromex.xiaochebai.user.tool.UserTool
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService
import com.dorromex.xiaochebai.vehicle.tool.VehicleTool

/**
 * 首页
 */
@Route(path = "/home/home")
class HomeFragment : BaseLifecycleFragment<HomeViewModel>() {
    /**
     * Shared by the RecyclerView and the click handlers; its header is mHeaderView, so the header
     * entries and the message rows scroll together.
     */
    private val messageAdapter = HomeMessageAdapter()
    /**
     * Assigned only in initRecyclerView; any access before that throws, so initData must have run
     * before initListeners or the observers touch it.
     */
    private lateinit var mHeaderView: View

    override fun getLayoutId(): Int {
        return R.layout.home_fragment_home
    }

    override fun initListeners() {
        super.initListeners()

        // The vehicle and scan buttons both go through VehicleTool.requireVehicle, so their routes
        // are taken only when its callback runs; scan also waits for camera permission before
        // opening the payment page without an order.
        requireView().findViewById<ImageButton>(R.id.ibVehicle).onClick {
            VehicleTool.requireVehicle(this@HomeFragment) {
                RouteManager.getService(IVehicleService::class.java)
                    ?.toVehicleDetail(-1)?.navigateFromFragment(this@HomeFragment)
            }
        }
        requireView().findViewById<ImageButton>(R.id.ibScan).onClick {
            VehicleTool.requireVehicle(this@HomeFragment) {
                PermissionTool.requestCamera(this@HomeFragment) {
                    RouteManager.getService(IPayService::class.java)?.toPayWithoutOrder()
                        ?.navigateFromFragment(this@HomeFragment)
                }
            }
        }

        // Weather and the four vehicle tiles share toServiceHomepage, each with its own type code;
        // the tiles sit in the header, so they are looked up on mHeaderView rather than on the
        // fragment view.
        requireView().findViewById<View>(R.id.viewWeather).onClick {
            toServiceHomepage("W001")
        }
        mHeaderView.findViewById<FrameLayout>(R.id.flViolation).onClick {
            toServiceHomepage("V001")
        }
        mHeaderView.findViewById<FrameLayout>(R.id.flVehicleInsurance).onClick {
            toServiceHomepage("V003")
        }
        mHeaderView.findViewById<FrameLayout>(R.id.flVehicleValuation).onClick {
            toServiceHomepage("V002")
        }
        mHeaderView.findViewById<FrameLayout>(R.id.flAnnualInspection).onClick {
            toServiceHomepage("V004")
        }
        // All-services opens its route directly, without the vehicle check that the single-service
        // tiles go through.
        mHeaderView.findViewById<FrameLayout>(R.id.flAllService).onClick {
            RouteManager.getService(IServiceService::class.java)?.getAllServiceRoute()
                ?.navigateFromFragment(this@HomeFragment)
        }

        // The three shop entries differ only by the order type they pass to openShopPage.
        mHeaderView.findViewById<View>(R.id.viewCabinet).onClick {
            openShopPage(1)
        }
        mHeaderView.findViewById<View>(R.id.viewDesignatedDriving).onClick {
            openShopPage(3)
        }
        mHeaderView.findViewById<View>(R.id.viewAppointment).onClick {
            openShopPage(2)
        }

        // The clicked row's type and title select the message list route; if the message service
        // is absent the null-safe chain makes the click do nothing.
        messageAdapter.setOnItemClickListener { _, _, position ->
            val item = messageAdapter.data[position]
            RouteManager.getService(IMessageService::class.java)
                ?.createMessageListRoute(item.type, item.title)
                ?.navigateFromFragment(this)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        // The header must be inflated before initWaveView reads its WaveView; the wave starts at
        // once, and the message-list observer stops it if messages arrive.
        initRecyclerView()
        initWaveView()

        mHeaderView.findViewById<WaveView>(R.id.waveView).start()
    }

    override fun onVisible() {
        super.onVisible()

        // Runs on every visible pass, but the refresh is handed to UserTool.doOnLogin, so it is
        // tied to a logged-in user.
        UserTool.doOnLogin {
            mViewModel.refreshMessageList()
        }
    }

    override fun notifyRevisible() {
        super.notifyRevisible()

        // While a location request is pending the weather refresh is skipped; that request's
        // callbacks hand a location to the view model instead.
        if (!locating) {
            mViewModel.refreshWeather()
        }
    }

    override fun notifyFirstVisible() {
        super.notifyFirstVisible()

        // Location is requested only on the first visibility; later visits take the
        // notifyRevisible path.
        requestLocation()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        RouteManager.getService(IPushService::class.java)?.getPushNotifyEvent()?.let {
            // Only notifications with type 1 reload the message list; other types are ignored
            // here.
            observeBus(it) { notify ->
                if (notify.type == 1) {
                    mViewModel.refreshMessageList()
                }
            }
        }

        observeValue(mViewModel.tempLiveData) {
            // The unit label is made visible together with each temperature value, so it never
            // shows beside an unset temperature after this point.
            visible(requireView().findViewById<CustomTextView>(R.id.tvTemperatureUnit))
            requireView().findViewById<CustomTextView>(R.id.tvTemperature).text = it
        }
        observeValue(mViewModel.washIndexLiveData) {
            requireView().findViewById<CustomTextView>(R.id.tvVehicleWashIndex).text = it
        }
        observeValue(mViewModel.restrictionLiveData) {
            requireView().findViewById<CustomTextView>(R.id.tvVehicleRestriction).text = it
        }
        observeValue(mViewModel.messageListLiveData) {
            // An empty list shows the animated wave placeholder and hides the "my message" title
            // and divider. A non-empty list stops the wave. Either way the list replaces the
            // adapter's items.
            if (it.isEmpty()) {
                visible(mHeaderView.findViewById<FrameLayout>(R.id.flWaveView))
                gone(
                    mHeaderView.findViewById<View>(R.id.viewDivider),
                    mHeaderView.findViewById<CustomTextView>(R.id.tvMyMessage)
                )
                mHeaderView.findViewById<WaveView>(R.id.waveView).start()
            } else {
                gone(mHeaderView.findViewById<FrameLayout>(R.id.flWaveView))
                visible(
                    mHeaderView.findViewById<View>(R.id.viewDivider),
                    mHeaderView.findViewById<CustomTextView>(R.id.tvMyMessage)
                )
                mHeaderView.findViewById<WaveView>(R.id.waveView).stop()
            }
            messageAdapter.setNewData(it)
        }
    }

    @SuppressLint("InflateParams")
    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = messageAdapter
        }
        // Inflated with a null parent and added as the adapter's header, so the adapter places it
        // above the message rows; the lint warning for the null parent is suppressed above.
        mHeaderView = layoutInflater.inflate(R.layout.home_recycle_header_service, null, false)
        messageAdapter.addHeaderView(mHeaderView)
    }

    private fun initWaveView() {
        mHeaderView.findViewById<WaveView>(R.id.waveView).run {
            // Duration, speed and color are fixed values; the maximum radius and stroke width are
            // read from dimension resources.
            setDuration(5000)
            setSpeed(1150)
            setMaxRadius(ResourcesUtil.getDimension(R.dimen.dp_160))
            withPaint {
                style = Paint.Style.FILL_AND_STROKE
                strokeWidth = ResourcesUtil.getDimension(R.dimen.dp_3)
            }
            setColor(ResourcesUtil.getColor(R.color.common_gray_EA))
            setInterpolator(LinearOutSlowInInterpolator())
        }
    }

    /**
     * True from the start of requestLocation until either callback runs; notifyRevisible also
     * reads it to skip the weather refresh.
     */
    private var locating = false

    private fun requestLocation() {
        // A second call while a request is pending returns at once, so at most one location
        // request runs at a time.
        if (locating) {
            return
        }
        locating = true
        LocationTool.startLocation(childFragmentManager, object : LocationCallback {
            // On failure a fixed province and city are sent, so the view model receives a location
            // either way.
            override fun onFailure(code: Int, msg: String) {
                locating = false
                mViewModel.setLocation("四川省", "成都市")
            }

            override fun onSuccess(entity: LocationEntity) {
                locating = false
                mViewModel.setLocation(entity.province, entity.city)
            }
        })
    }

    /**
     * orderType is passed unchanged to the shop service's chooser; nothing happens if that service
     * is absent.
     */
    private fun openShopPage(orderType: Int) {
        RouteManager.getService(IShopService::class.java)?.toChooseShop(orderType)
            ?.navigateFromFragment(this)
    }

    private fun toServiceHomepage(type: String) {
        // The service route opens only after requireVehicle calls back; -1 is passed as the second
        // argument of createServiceRoute.
        VehicleTool.requireVehicle(this@HomeFragment) {
            RouteManager.getService(IServiceService::class.java)
                ?.createServiceRoute(type, -1)?.navigateFromFragment(this@HomeFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
