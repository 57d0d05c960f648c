/*
 * Builds the order confirmation screen and carries a service order from review to submission. The
 * shop, chosen services, vehicle and tab position are read from the route arguments, and initData
 * then uses them to draw the shop, vehicle and service list. Prices, discount, contact and order
 * id come back from the view model as observed values. Submitting follows one path: a submit event
 * opens a disclaimer dialog, its button calls submitOrder, and the order id event that follows
 * opens the order page. Subclasses add a service-charge footer, whose prices feed the first price
 * calculation, and can show a service flow line.
 */
package com.dorromex.xiaochebai.billing.confirm

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.extension.appendImage
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.load
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.BackgroundUtil
import com.dorromex.lib.util.Money
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.billing.R
import com.dorromex.xiaochebai.billing.constant.ConfirmOrderTabPosition
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.common.dialog.PromptDialog
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleFragment
import com.dorromex.xiaochebai.order.provider.IOrderService
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.provider.IShopService
import com.dorromex.xiaochebai.user.entity.ContactEntity
import com.dorromex.xiaochebai.user.provider.IUserService
import com.dorromex.xiaochebai.vehicle.entity.VehicleProfile
import com.dorromex.xiaochebai.vehicle.provider.IVehicleService

/**
 * Subclasses provide the concrete view model and call the protected helpers to add screen-specific
 * footers and flow text.
 */
open class BaseConfirmOrderFragment<VM : BaseConfirmOrderViewModel> : BaseLifecycleFragment<VM>() {
    private lateinit var shop: ShopEntity

    private lateinit var serviceList: ArrayList<ServiceEntity>

    private lateinit var vehicle: VehicleProfile

    private lateinit var tabPosition: ConfirmOrderTabPosition

    /**
     * Stay 0 unless addServiceChargeFooter runs; notifyFirstVisible passes them as they stand to
     * calculatePrice.
     */
    private var originalPrice = 0
    private var actualPrice = 0

    /**
     * Set only in initServiceList, so the price observer in onViewModelReady must not fire before
     * the list is built.
     */
    private lateinit var footerTotalPrice: View

    private val serviceAdapter = ServiceAdapter()

    protected fun getServiceList() = serviceList

    protected fun getShop() = shop

    protected fun getVehicle() = vehicle

    override fun getLayoutId() = R.layout.billing_fragment_confirm_order

    /**
     * Each listener looks up its views through requireView, so this needs the fragment's view to
     * exist.
     */
    override fun initListeners() {
        super.initListeners()

        val tvServiceInfo = requireView().findViewById<CustomTextView>(R.id.tvServiceInfo)
        val tvContactName = requireView().findViewById<CustomTextView>(R.id.tvContactName)

        CustomTextView.addStyleListeners(tvServiceInfo, tvContactName)

        val clContact = requireView().findViewById<ConstraintLayout>(R.id.clContact)
        clContact.onClick {
            // Request code 1001 must match the check in onActivityResult, or the chosen contact is
            // dropped.
            RouteManager.getService(IUserService::class.java)?.getContactInfoRoute(true)
                ?.navigateForResultFromFragment(this@BaseConfirmOrderFragment, 1001)
        }

        val ibShopNavigation = requireView().findViewById<ImageButton>(R.id.ibShopNavigation)
        ibShopNavigation.onClick {
            RouteManager.getService(IShopService::class.java)?.toShopLocation(shop)
                ?.navigateFromFragment(this@BaseConfirmOrderFragment)
        }

        val ibSurchargeTipClose = requireView().findViewById<ImageButton>(R.id.ibSurchargeTipClose)
        ibSurchargeTipClose.onClick {
            val clSurchargeTip = requireView().findViewById<ConstraintLayout>(R.id.clSurchargeTip)
            gone(clSurchargeTip)
        }
    }

    /**
     * A missing argument or an unknown vehicle id throws here through the non-null assertions
     * instead of leaving a half-filled screen.
     */
    override fun initArguments(arguments: Bundle?) {
        super.initArguments(arguments)

        val extras = RouteExtras(this)
        shop = extras.getParcelable<ShopEntity>("shop")!!
        serviceList = extras.getParcelableArrayList<ServiceEntity>("service_list")!!
        // The vehicle is looked up again by its id, not passed whole, and needs the vehicle
        // service to be registered.
        vehicle = RouteManager.getService(IVehicleService::class.java)!!.findVehicleById(
            extras.getInt(
                "vehicle_id"
            )
        )!!
        tabPosition = extras.getSerializable<ConfirmOrderTabPosition>("tab_position")!!
    }

    /**
     * Reads tabPosition, shop and vehicle, so initArguments must already have set them.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        updateServiceBackground()

        val tvShopName = requireView().findViewById<CustomTextView>(R.id.tvShopName)
        tvShopName.text = shop.shopName

        bindVehicleInfo()

        initServiceList()
    }

    @SuppressLint("InflateParams")
    private fun initServiceList() {
        val rvServiceList = requireView().findViewById<RecyclerView>(R.id.rvServiceList)
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        rvServiceList.setNestedScrollingEnabled(false)
        rvServiceList.layoutManager = LinearLayoutManager(requireContext())
        rvServiceList.adapter = serviceAdapter

        // Larger gap above the first item and above the footers
        rvServiceList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // This is a layout position, so footer views get indexes past the service data,
                // and -1 means the view has no position yet.
                val position = parent.getChildLayoutPosition(view)

                if (position == 0) {
                    outRect.top = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_20)
                } else {
                    // With 3 services and 2 footers, positions 0, 3 and 4 get 20dp and positions 1
                    // and 2 get 15dp.
                    if (serviceAdapter.data.size <= position || position < 0) {
                        outRect.top = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_20)
                    } else {
                        outRect.top = ResourcesUtil.getDimensionPixelSize(R.dimen.dp_15)
                    }
                }
            }
        })

        // Inflated without a parent because the adapter attaches it as a footer.
        footerTotalPrice = layoutInflater.inflate(
            R.layout.billing_recycle_footer_confirm_order_total_price,
            null,
            false
        )
        serviceAdapter.addFooterView(footerTotalPrice)

        // The adapter receives the same list object that is later passed to calculatePrice and
        // submitOrder.
        serviceAdapter.setNewData(serviceList)
    }

    /**
     * The order is submitted only when the user presses the dialog's positive button; dismissing
     * the dialog submits nothing.
     */
    private fun showDisclaimerDialog() {
        val builder = PromptDialog.Builder(this)
        builder.setCompact(true)
        builder.setMessage(R.string.billing_disclaimer_message)
        builder.setPositiveButton(R.string.billing_disclaimer_button) {
            mViewModel.submitOrder(shop, vehicle, serviceList)
        }
        builder.build()
    }

    /**
     * The tab position picks which corners of the white service panel are rounded by 8dp.
     */
    private fun updateServiceBackground() {
        val drawable = when (tabPosition) {
            ConfirmOrderTabPosition.LEFT -> BackgroundUtil.createCornerRadiiDrawable(
                R.color.common_white,
                topRight = R.dimen.dp_8
            )

            ConfirmOrderTabPosition.MIDDLE -> BackgroundUtil.createCornerRadiiDrawable(
                R.color.common_white,
                R.dimen.dp_8,
                R.dimen.dp_8
            )

            ConfirmOrderTabPosition.RIGHT -> BackgroundUtil.createCornerRadiiDrawable(
                R.color.common_white,
                R.dimen.dp_8
            )
        }

        val flService = requireView().findViewById<FrameLayout>(R.id.flService)
        flService.background = drawable
    }

    private fun bindVehicleInfo() {
        val ivVehicleSeries = requireView().findViewById<ImageView>(R.id.ivVehicleSeries)
        ivVehicleSeries.load(
            vehicle.icon,
            R.drawable.common_vehicle_series_default,
            R.drawable.common_vehicle_series_default
        )

        val tvPlateNo = requireView().findViewById<CustomTextView>(R.id.tvPlateNo)
        tvPlateNo.text = vehicle.plateNo

        val tvStyleName = requireView().findViewById<CustomTextView>(R.id.tvStyleName)
        // An empty style name shows "-" so the field never looks blank.
        tvStyleName.text = vehicle.styleName.ifEmpty { "-" }
    }

    /**
     * Stores the prices for the later first calculation, so it must run before notifyFirstVisible.
     * Each call inflates one more footer.
     */
    @SuppressLint("InflateParams")
    protected fun addServiceChargeFooter(
        @DrawableRes iconId: Int,
        @StringRes nameId: Int,
        originalPrice: Int,
        actualPrice: Int
    ) {
        this.originalPrice = originalPrice
        this.actualPrice = actualPrice

        val footerServiceCharge = layoutInflater.inflate(
            R.layout.billing_recycle_footer_confirm_order_service_charge,
            null,
            false
        )
        // Asks for footer position 0 so this footer sits before the total-price footer added in
        // initServiceList.
        serviceAdapter.addFooterView(footerServiceCharge, 0)

        val ivIcon = footerServiceCharge.findViewById<ImageView>(R.id.ivIcon)
        ivIcon.load(iconId)

        val tvName = footerServiceCharge.findViewById<CustomTextView>(R.id.tvName)
        tvName.setText(nameId)

        // With equal prices only one price is shown. For original 3000 and actual 2000, 2000 is
        // the main price and 3000 is shown struck through.
        if (originalPrice == actualPrice) {
            val tvActualPrice =
                footerServiceCharge.findViewById<CustomTextView>(R.id.tvActualPrice)
            tvActualPrice.text = Money.formatYuanNoSpace(originalPrice)
        } else {
            val tvActualPrice =
                footerServiceCharge.findViewById<CustomTextView>(R.id.tvActualPrice)
            tvActualPrice.text = Money.formatYuanNoSpace(actualPrice)

            val tvOriginalPrice =
                footerServiceCharge.findViewById<CustomTextView>(R.id.tvOriginalPrice)
            tvOriginalPrice.text = Money.formatYuanNoSpace(originalPrice)
            tvOriginalPrice.paintFlags = tvOriginalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }

        // The description always quotes the original price, even when a lower actual price
        // applies.
        val tvDesc = footerServiceCharge.findViewById<CustomTextView>(R.id.tvDesc)
        tvDesc.text = ResourcesUtil.getString(R.string.billing_service_charge_desc)
            .format(Money.formatYuanNoSpace(originalPrice))
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        // The contact value comes from the view model class, not from this fragment's instance.
        observeValue(BaseConfirmOrderViewModel.getContactLiveData()) {
            // A null contact leaves the fields as they are.
            if (it == null) return@observeValue

            val tvContactName = requireView().findViewById<CustomTextView>(R.id.tvContactName)
            tvContactName.text = it.name

            val tvContactPhone = requireView().findViewById<CustomTextView>(R.id.tvContactPhone)
            tvContactPhone.text = it.phone

            val tvContactAddress =
                requireView().findViewById<CustomTextView>(R.id.tvContactAddress)
            tvContactAddress.text = it.completeAddress

            // Turns the name black once a real contact fills it.
            tvContactName.setTextColor(ResourcesUtil.getColor(R.color.common_black_34))
        }

        // One total is written to two places: the footer at the end of the list and a second price
        // view in the fragment's layout.
        mViewModel.getActualTotalPrice().observe(viewLifecycleOwner, Observer {
            val priceStr = Money.formatYuanNoSpace(it)
            val tvTotalPrice =
                footerTotalPrice.findViewById<CustomTextView>(R.id.tvTotalPrice)
            tvTotalPrice.text = priceStr

            val tvActualTotalPrice =
                requireView().findViewById<CustomTextView>(R.id.tvActualTotalPrice)
            tvActualTotalPrice.text = priceStr
        })

        mViewModel.getTotalDiscount().observe(this, Observer {
            val tvSaveTotalPrice =
                requireView().findViewById<CustomTextView>(R.id.tvSaveTotalPrice)
            // A zero discount clears the text instead of showing a zero saving.
            tvSaveTotalPrice.text = if (it == 0) {
                ""
            } else {
                ResourcesUtil.getString(R.string.billing_save_total_price)
                    .format(Money.formatYuanNoSpace(it))
            }
        })

        // Opens the order page for the new order id together with the shop's sid.
        mViewModel.getOrderIdEvent().observe(this, Observer {
            RouteManager.getService(IOrderService::class.java)?.buildOrderRoute(
                shop.sid,
                it,
                true,
                0
            )?.navigateFromFragment(this)
        })

        observeValue(mViewModel.getSubmitEvent()) {
            showDisclaimerDialog()
        }
    }

    /**
     * Prices are worked out and contacts loaded only the first time the screen becomes visible,
     * not when it is created.
     */
    override fun notifyFirstVisible() {
        super.notifyFirstVisible()

        mViewModel.calculatePrice(serviceList, originalPrice, actualPrice)
        mViewModel.loadContactList()
    }

    /**
     * For the array A, B, C the text reads A, two spaces, an arrow image, two spaces, B, and so
     * on; no arrow follows the last item.
     */
    protected fun showServiceFlow(@ArrayRes arrayRes: Int) {
        val serviceFlowList = ResourcesUtil.getStringArray(arrayRes)
        val tvServiceFlow = requireView().findViewById<CustomTextView>(R.id.tvServiceFlow)

        val builder = SpannableStringBuilder()
        serviceFlowList.forEachIndexed { index, it ->
            builder.append(it)
            if (index != serviceFlowList.lastIndex) {
                builder.append("  ")
                builder.appendImage(R.drawable.billing_flow_arrow)
                builder.append("  ")
            }
        }

        tvServiceFlow.text = SpannedString(builder)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Result code 2001 with a data intent is the only case that changes the contact. Any other
        // result keeps the current contact.
        if (requestCode == 1001 && resultCode == 2001 && data != null) {
            val contactEntity = data.getParcelableExtra<ContactEntity>("contact")
            contactEntity?.let {
                mViewModel.selectContact(it)
            }
        }
    }
}
