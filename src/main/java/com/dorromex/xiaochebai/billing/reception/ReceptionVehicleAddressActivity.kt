/*
 * Lets the user pick an address on an AMap map or from keyword search and returns it to the
 * caller. The map shows the shop's service-range circle and a fixed pin whose tip is pinned to the
 * map's center point, so wherever the camera settles is the location under the pin. Camera moves,
 * typed keywords and load-more requests go to the view model. Its observed values fill two
 * SearchAddressAdapter lists: input tips under the field and paged results in a bottom sheet.
 * Choosing an item from either list calls selectAddress, and selectedAddressEvent ends the
 * activity with the address as the "address" extra under RESULT_OK.
 */
package com.dorromex.xiaochebai.billing.reception

import com.alibaba.android.arouter.facade.annotation.Route
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.extension.visible
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.lib.location.callback.LocationCallback
import com.dorromex.lib.location.entity.LocationEntity
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.KeyboardUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.entity.SearchAddressEntity
import com.dorromex.xiaochebai.common.map.BaseMapActivity
import com.dorromex.xiaochebai.common.tool.LocationTool
import com.dorromex.xiaochebai.common.widget.LoadMoreView
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.google.android.material.bottomsheet.BottomSheetBehavior

@Route(path = "/billing/receptionVehicleAddress")
class ReceptionVehicleAddressActivity :
    BaseMapActivity<ReceptionVehicleAddressViewModel>() {
    /**
     * Set only in the location onSuccess callback, which also makes ibToUserLocation visible, so
     * that button's click handler reads a value that has already been assigned.
     */
    private var currentLocation: LatLng? = null

    /**
     * Same adapter type for both lists: this one feeds rvInputTip and searchResultAdapter feeds
     * the paged rvSearchResult. Each text change gives both the current keyword.
     */
    private val inputTipAdapter = SearchAddressAdapter()
    private val searchResultAdapter = SearchAddressAdapter()

    /**
     * Assigned in initArguments. The search action expands it again, so results are visible after
     * a keyword search.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    override fun getLayoutId() = R.layout.billing_activity_reception_vehicle_address

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)

        val extras = RouteExtras(this)
        // "shop" is required, and the !! throws if it is missing. "address" may be null, meaning
        // nothing was chosen before. That null check picks the branch in both location callbacks.
        mViewModel.shop = extras.getParcelable<ShopEntity>("shop")!!
        mViewModel.selectedAddress = extras.getParcelable<SearchAddressEntity>("address")

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.llSearchResult))
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)
        window.decorView.setBackgroundColor(ResourcesUtil.getColor(R.color.common_white))

        findViewById<CustomTextView>(R.id.tvCity).text = mViewModel.city

        // Posted so the views are measured. layoutLocationIcon reads view heights, which are still
        // zero before the first layout pass.
        findViewById<MapView>(R.id.mapView).post {
            layoutLocationIcon()
        }

        initRecyclerViews()

        // Reads mViewModel.shop, so it depends on initArguments having set it.
        drawServiceScopeCircle()
    }

    override fun initListeners() {
        super.initListeners()

        initLocation()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        observeValue(mViewModel.inputTipList) {
            inputTipAdapter.setNewData(it)
        }
        observeValue(mViewModel.inputTipEmpty) {
            findViewById<CustomTextView>(R.id.tvInputTipEmpty).visibility =
                if (it) View.VISIBLE else View.GONE
        }
        // A new map center starts a fresh result set, so old pages are cleared before moreResults
        // appends to it.
        observeValue(mViewModel.locationChanged) {
            searchResultAdapter.setNewData(ArrayList())
            searchResultAdapter.notifyDataSetChanged()
        }
        observeValue(mViewModel.moreResults) {
            searchResultAdapter.addData(it)
            // Marks the current load as finished, so scrolling to the end can request the next
            // page.
            searchResultAdapter.loadMoreComplete()
        }
        observeValue(mViewModel.lastPageResults) {
            // The last page ends load-more. An empty last page only closes the list and adds
            // nothing.
            if (it.isNotEmpty()) {
                searchResultAdapter.addData(it)
            }
            searchResultAdapter.loadMoreEnd()
        }
        observeValue(mViewModel.searchFailed) {
            // Puts the load-more footer into its failed state instead of appending anything.
            searchResultAdapter.loadMoreFail()
        }
        // Both lists reach this through selectAddress. The activity returns the address and closes
        // itself.
        observeValue(mViewModel.selectedAddressEvent) {
            Intent().let {intent ->
                intent.putExtra("address", it)
                setResult(Activity.RESULT_OK, intent)
            }
            finish()
        }
        observeValue(mViewModel.showEmptyTip) {
            findViewById<CustomTextView>(R.id.tvSearchResultEmpty).visibility =
                if (it) View.VISIBLE else View.GONE
            // When the empty hint shows, the list is also cleared, so stale results never sit
            // under it.
            if (it) {
                searchResultAdapter.setNewData(ArrayList())
                searchResultAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun initRecyclerViews() {
        findViewById<RecyclerView>(R.id.rvInputTip).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = inputTipAdapter
        }

        findViewById<RecyclerView>(R.id.rvSearchResult).let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = searchResultAdapter
            searchResultAdapter.setLoadMoreView(LoadMoreView())
            // Keeps a first page that doesn't fill the list from triggering load-more by itself.
            searchResultAdapter.disableLoadMoreIfNotFullPage(findViewById(R.id.rvSearchResult))
        }
    }

    /**
     * 绘制门店服务范围圆形
     */
    private fun drawServiceScopeCircle() {
        // serviceScope is multiplied by 1000 because AMap circle radii are in meters. For example,
        // a serviceScope of 3 gives a 3000.0 m circle around shopLatLng.
        mAMap.addCircle(
            CircleOptions()
                .center(mViewModel.shopLatLng)
                .radius(mViewModel.shop.designatedDrivingConfig.serviceScope * 1000.0)
                .fillColor(ResourcesUtil.getColor(R.color.common_green_12_10))
                .strokeWidth(ResourcesUtil.getDimension(R.dimen.dp_0_5))
                .strokeColor(ResourcesUtil.getColor(R.color.common_green_12_75))
        )
    }

    /**
     * Both callbacks end at zoom 16. On success the user marker is added, and the camera goes to
     * the passed address if there is one, otherwise to the user. On failure the fallback is the
     * shop location. With a passed address the field shows its name and resetLocation is called
     * instead of onLocationChanged. If the TextWatcher from initView is already attached, that
     * setText also sends the name to searchByKeyword.
     */
    private fun initLocation() {
        LocationTool.startLocation(supportFragmentManager, object : LocationCallback {
            override fun onSuccess(entity: LocationEntity) {
                currentLocation = LatLng(entity.latitude, entity.longitude)
                this@ReceptionVehicleAddressActivity.visible(findViewById<ImageButton>(R.id.ibToUserLocation))
                addMarker(currentLocation!!, R.drawable.common_map_user_location)

                // When no address was passed in, the camera centers on the user, whose position
                // the view model searches around.
                if (mViewModel.selectedAddress == null) {
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLocation))

                    mViewModel.onLocationChanged(currentLocation!!)
                } else {
                    mAMap.moveCamera(
                        CameraUpdateFactory.changeLatLng(
                            LatLng(
                                mViewModel.selectedAddress!!.latitude,
                                mViewModel.selectedAddress!!.longitude
                            )
                        )
                    )
                    findViewById<EditText>(R.id.etAddress).setText(mViewModel.selectedAddress!!.name)
                    mViewModel.resetLocation()
                }
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(16f))
            }

            override fun onFailure(code: Int, msg: String) {
                if (mViewModel.selectedAddress == null) {
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mViewModel.shopLatLng))

                    // Without a user position, the search is centered on the shop.
                    mViewModel.onLocationChanged(mViewModel.shopLatLng)
                } else {
                    mAMap.moveCamera(
                        CameraUpdateFactory.changeLatLng(
                            LatLng(
                                mViewModel.selectedAddress!!.latitude,
                                mViewModel.selectedAddress!!.longitude
                            )
                        )
                    )
                    findViewById<EditText>(R.id.etAddress).setText(mViewModel.selectedAddress!!.name)
                    mViewModel.resetLocation()
                }
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(16f))
            }

        })
    }

    /**
     * 布局位置图标，图标底部的尖角位置即为选择的位置
     */
    private fun layoutLocationIcon() {
        // 内容布局底部离搜索结果布局顶部10dp
        val margin = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_10)
        // 地图可选中区域的高度
        val height =
            findViewById<FrameLayout>(R.id.flContent).height - findViewById<CoordinatorLayout>(R.id.clSearchResult).height + margin
        // The margin puts the icon's bottom tip at half the visible map height. For example,
        // flContent 1600, clSearchResult 700 and margin 30 give height 930. An icon 90 high then
        // gets topMargin 375, so its tip sits at 465.
        findViewById<ImageView>(R.id.ivLocation).let {
            val lp = it.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = height / 2 - findViewById<ImageView>(R.id.ivLocation).height
            it.layoutParams = lp
        }

        // 将位置图标的尖角位置设置为地图的中心点
        findViewById<ImageView>(R.id.ivLocation).post {
            mAMap.setPointToCenter(
                findViewById<ImageView>(R.id.ivLocation).x.toInt() +
                        findViewById<ImageView>(R.id.ivLocation).width / 2,
                findViewById<ImageView>(R.id.ivLocation).y.toInt() +
                        findViewById<ImageView>(R.id.ivLocation).height
            )
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        super.initView()

        CustomTextView.addStyleListeners(findViewById<EditText>(R.id.etAddress))

        findViewById<CustomTextView>(R.id.tvCancel).onClick {
            finish()
        }

        // Recenters on the last fix and restores zoom 16, the same zoom the location callbacks
        // use.
        findViewById<ImageButton>(R.id.ibToUserLocation).onClick {
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(currentLocation))
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(16f))
        }

        findViewById<EditText>(R.id.etAddress).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads the field directly instead of s. Every edit, including setText calls,
                // updates both adapters' keyword and starts a keyword search.
                findViewById<EditText>(R.id.etAddress).text.toString().let {
                    inputTipAdapter.keyword = it
                    searchResultAdapter.keyword = it
                    mViewModel.searchByKeyword(it)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Touching the field shows the tip list again and restores the empty hint from the view
        // model's last value. If there is no value yet, the hint is left as it is.
        findViewById<EditText>(R.id.etAddress).setOnTouchListener { _, _ ->
            findViewById<RecyclerView>(R.id.rvInputTip).visibility = View.VISIBLE
            mViewModel.inputTipEmpty.value?.let {
                findViewById<CustomTextView>(R.id.tvInputTipEmpty).visibility =
                    if (it) View.VISIBLE else View.GONE
            }
            // Returning false leaves the touch unconsumed, so the EditText still gets focus and
            // places the cursor.
            false
        }

        findViewById<EditText>(R.id.etAddress).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's search action switches to the result sheet. It resets the
                // location state, hides the tips and keyboard, expands the sheet and clears the
                // empty hint. Returning true consumes the action, while any other action returns
                // false for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mViewModel.resetLocation()
                    findViewById<RecyclerView>(R.id.rvInputTip).visibility = View.INVISIBLE
                    findViewById<CustomTextView>(R.id.tvInputTipEmpty).visibility = View.GONE
                    KeyboardUtil.hideKeyboard(
                        this@ReceptionVehicleAddressActivity,
                        findViewById(R.id.etAddress)
                    )
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    findViewById<CustomTextView>(R.id.tvSearchResultEmpty).visibility = View.GONE
                    return true
                }

                return false
            }

        })

        // Each load-more request asks the view model for the next page. Results come back through
        // moreResults, lastPageResults or searchFailed.
        searchResultAdapter.setOnLoadMoreListener({
            mViewModel.searchAgain()
        }, findViewById(R.id.rvSearchResult))

        // position indexes the adapter's current data. That list is replaced on location change
        // and grows with each appended page.
        searchResultAdapter.setOnItemClickListener { _, _, position: Int ->
            mViewModel.selectAddress(searchResultAdapter.data[position])
        }
        inputTipAdapter.setOnItemClickListener { _, _, position: Int ->
            mViewModel.selectAddress(inputTipAdapter.data[position])
        }

        // Only onCameraChangeFinish reports, so a drag searches once when it settles, not on every
        // frame. Because setPointToCenter tied the center to the pin tip, position.target is the
        // point under the pin.
        mAMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
            override fun onCameraChange(position: CameraPosition) {}

            override fun onCameraChangeFinish(position: CameraPosition) {
                mViewModel.onLocationChanged(position.target)
            }
        })
    }
}
