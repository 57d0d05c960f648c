/*
 * Gathers the billing module's navigation helpers. Each route function packs its arguments into a
 * RouteBuilder under a path, with extra keys the destination reads, and the dialog helpers open
 * billing dialogs with a callback. Functions ending in Route only build and return the
 * RouteBuilder, leaving navigation to the caller. The Fragment functions navigate at once with the
 * application context and cast the result to a Fragment. The three confirm-order fragments share
 * the same four extras and differ only in path, and the two service-list fragments do the same.
 */
package com.dorromex.xiaochebai.billing.route

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dorromex.lib.businessweak.view.BaseView
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.lib.util.AppUtil
import com.dorromex.xiaochebai.billing.appointment.AppointmentTimeDialog
import com.dorromex.xiaochebai.billing.constant.ConfirmOrderTabPosition
import com.dorromex.xiaochebai.billing.entity.ParkingSpaceEntity
import com.dorromex.xiaochebai.billing.entity.SearchAddressEntity
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.entity.SpecificationEntity
import com.dorromex.xiaochebai.billing.entity.TimeSlot
import com.dorromex.xiaochebai.billing.parking.ParkingSpaceTypeDialog
import com.dorromex.xiaochebai.billing.specification.ChooseSpecificationDialog
import com.dorromex.xiaochebai.shop.entity.ServiceCategoryEntity
import com.dorromex.xiaochebai.shop.entity.ShopEntity

object BillingRoutes {
    /**
     * Returns an unstarted builder that the caller still has to navigate. The keys shop,
     * service_list, order_type and vehicle_id must match what the confirm-order screen reads.
     */
    fun confirmOrderRoute(shop: ShopEntity, serviceList: ArrayList<ServiceEntity>, orderType: Int, vehicleId: Int): RouteBuilder {
        return RouteBuilder("/billing/confirmOrder").apply {
            withParcelable("shop", shop)
            withParcelableArrayList("service_list", serviceList)
            withInt("order_type", orderType)
            withInt("vehicle_id", vehicleId)
        }
    }

    fun chooseServiceRoute(shop: ShopEntity, category: ServiceCategoryEntity?, orderType: Int): RouteBuilder {
        return RouteBuilder("/billing/chooseService").apply {
            withParcelable("shop", shop)
            // category may be null and is passed through unchanged, as are parkingSpace and
            // address below.
            withParcelable("service_category", category)
            withInt("order_type", orderType)
        }
    }

    fun parkingSpaceRoute(shopId: Int, parkingSpace: ParkingSpaceEntity?): RouteBuilder {
        return RouteBuilder("/billing/parkingSpace").apply {
            withInt("shop_id", shopId)
            withParcelable("parking_space", parkingSpace)
        }
    }

    fun receptionVehicleAddressRoute(
        shop: ShopEntity,
        address: SearchAddressEntity?
    ): RouteBuilder {
        return RouteBuilder("/billing/receptionVehicleAddress").apply {
            withParcelable("shop", shop)
            withParcelable("address", address)
        }
    }

    fun appointmentConfirmOrderFragment(
        shop: ShopEntity,
        serviceList: ArrayList<ServiceEntity>,
        vehicleId: Int,
        tabPosition: ConfirmOrderTabPosition
    ): Fragment {
        // Navigates immediately using AppUtil.context, then casts the result with as, which throws
        // at runtime if navigate returns anything other than a Fragment, including null.
        // tab_position is put as a Serializable extra.
        return RouteBuilder("/billing/appointmentConfirmOrder").apply {
            withParcelable("shop", shop)
            withParcelableArrayList("service_list", serviceList)
            withInt("vehicle_id", vehicleId)
            withSerializable("tab_position", tabPosition)
        }.navigate(AppUtil.context) as Fragment
    }

    fun cabinetConfirmOrderFragment(
        shop: ShopEntity,
        serviceList: ArrayList<ServiceEntity>,
        vehicleId: Int,
        tabPosition: ConfirmOrderTabPosition
    ): Fragment {
        return RouteBuilder("/billing/cabinetConfirmOrder").apply {
            withParcelable("shop", shop)
            withParcelableArrayList("service_list", serviceList)
            withInt("vehicle_id", vehicleId)
            withSerializable("tab_position", tabPosition)
        }.navigate(AppUtil.context) as Fragment
    }

    fun designatedDrivingConfirmOrderFragment(
        shop: ShopEntity,
        serviceList: ArrayList<ServiceEntity>,
        vehicleId: Int,
        tabPosition: ConfirmOrderTabPosition
    ): Fragment {
        return RouteBuilder("/billing/designatedDrivingConfirmOrder").apply {
            withParcelable("shop", shop)
            withParcelableArrayList("service_list", serviceList)
            withInt("vehicle_id", vehicleId)
            withSerializable("tab_position", tabPosition)
        }.navigate(AppUtil.context) as Fragment
    }

    fun commonServiceListFragment(
        shopId: Int,
        categoryId: Int,
        vehicleId: Int
    ): Fragment {
        // Both service-list fragments take the same shop_id, category_id and vehicle_id keys; only
        // the path decides which screen is created.
        return RouteBuilder("/billing/commonServiceList").apply {
            withInt("shop_id", shopId)
            withInt("category_id", categoryId)
            withInt("vehicle_id", vehicleId)
        }.navigate(AppUtil.context) as Fragment
    }

    fun sheetMetalSprayPaintServiceListFragment(
        shopId: Int,
        categoryId: Int,
        vehicleId: Int
    ): Fragment {
        return RouteBuilder("/billing/sheetMetalSprayPaintServiceList").apply {
            withInt("shop_id", shopId)
            withInt("category_id", categoryId)
            withInt("vehicle_id", vehicleId)
        }.navigate(AppUtil.context) as Fragment
    }

    fun showAppointmentTimeDialog(
        baseView: BaseView,
        businessHours: String,
        listener: (TimeSlot) -> Unit
    ) {
        // A new dialog is created on each call and shown on baseView's hostFragmentManager, with
        // businessHours and the listener handed over unchanged.
        AppointmentTimeDialog()
            .show(
                baseView.hostFragmentManager,
                businessHours,
                listener
            )
    }


    fun showParkingSpaceTypeDialog(
        fm: FragmentManager,
        listener: (parkingType: Int) -> Unit
    ) {
        // A new dialog is created on each call; the listener receives the chosen parking type as
        // an Int.
        ParkingSpaceTypeDialog()
            .show(fm, listener)
    }

    fun showChooseSpecificationDialog(
        fm: FragmentManager,
        service: ServiceEntity,
        listener: (service: ServiceEntity, specification: SpecificationEntity?, count: Int) -> Unit
    ) {
        // A new dialog is created on each call; the listener receives the service, a specification
        // that may be null, and a count.
        ChooseSpecificationDialog().show(fm, service, listener)
    }
}
