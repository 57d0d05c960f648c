/*
 * Drives booking end to end against the test backend. A user with vehicles opens a shop's service
 * choice screen, picks services, specifications or spray panels, moves to the confirm screen and
 * submits one of three order kinds; the tests check the order request and the hand-off to the pay
 * screen. Each screen is built by hand from the intent the app started, and results from the
 * parking and address screens are passed back with receiveResult. Asynchronous loads are awaited
 * with waitFor and idleMain, and the controllers kept in fields let the @After method destroy
 * those screens.
 */
package com.dorromex.xiaochebai.billing

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.graphics.drawable.LayerDrawable
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapView
import com.angcyo.tablayout.DslTabLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.Money
import com.dorromex.xiaochebai.billing.appointment.AppointmentTimeDialog
import com.dorromex.xiaochebai.billing.choose.ChooseServiceActivity
import com.dorromex.xiaochebai.billing.choose.SelectedServiceAdapter
import com.dorromex.xiaochebai.billing.choose.ServiceAdapter
import com.dorromex.xiaochebai.billing.confirm.AppointmentConfirmOrderFragment
import com.dorromex.xiaochebai.billing.confirm.CabinetConfirmOrderFragment
import com.dorromex.xiaochebai.billing.confirm.ConfirmOrderActivity
import com.dorromex.xiaochebai.billing.confirm.DesignatedDrivingConfirmOrderFragment
import com.dorromex.xiaochebai.billing.entity.ServiceEntity
import com.dorromex.xiaochebai.billing.parking.ParkingSpaceActivity
import com.dorromex.xiaochebai.billing.parking.ParkingSpaceTypeDialog
import com.dorromex.xiaochebai.billing.provider.IBillingService
import com.dorromex.xiaochebai.billing.reception.ReceptionVehicleAddressActivity
import com.dorromex.xiaochebai.billing.reception.SearchAddressAdapter
import com.dorromex.xiaochebai.billing.specification.ChooseSpecificationDialog
import com.dorromex.xiaochebai.common.dialog.GetPhotoDialog
import com.dorromex.xiaochebai.common.dialog.PromptDialog
import com.dorromex.xiaochebai.order.lastToast
import com.dorromex.xiaochebai.pay.pay.PayActivity
import com.dorromex.xiaochebai.order.detail.OrderDetailActivity
import com.dorromex.xiaochebai.h5.bridge.BridgeH5
import com.dorromex.xiaochebai.test.findWebView
import org.robolectric.shadows.ShadowWebView
import com.dorromex.xiaochebai.shop.setDeviceFix
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.grantLocationPermission
import com.dorromex.xiaochebai.shop.idleMain
import com.dorromex.xiaochebai.shop.nextStarted
import com.dorromex.xiaochebai.shop.row
import com.dorromex.xiaochebai.shop.shopService
import com.dorromex.xiaochebai.shop.text
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.waitFor
import com.dorromex.xiaochebai.vehicle.signInWithVehicles
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.models.album.entity.Photo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.io.File

/** Booking: services and specifications, spray panels on the car picture, the three order kinds, space and address. */
@RunWith(AppTestRunner::class)
class BillingTest {
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Set by openConfirm and null in a test that never reaches the confirm screen.
     */
    private var confirmScreen: ActivityController<ConfirmOrderActivity>? = null
    /**
     * Set by startedFrom to either the parking or the address screen, hence the out-projected
     * activity type.
     */
    private var mapScreen: ActivityController<out android.app.Activity>? = null

    /** The confirm pages share the chosen contact until they are gone, as after an order in the app; a map screen closes first. */
    @After
    fun closeConfirmScreen() {
        // The safe calls skip teardown of a screen that this test never built.
        mapScreen?.pause()?.stop()?.destroy()
        confirmScreen?.pause()?.stop()?.destroy()
    }

    /**
     * The controller is stored before setup runs, so teardown still reaches a confirm screen whose
     * setup threw.
     */
    private fun openConfirm(): ConfirmOrderActivity =
        Robolectric.buildActivity(ConfirmOrderActivity::class.java, nextStarted(ConfirmOrderActivity::class.java)).also { confirmScreen = it }.setup().get()

    private fun shop(sid: Int): ShopEntity {
        var shop: ShopEntity? = null
        // Only the success listener sets shop, so the wait below ends only when the request
        // succeeds.
        shopService.requestShop(sid).setSuccessListener { shop = it }.execute()
        waitFor { shop != null }
        return shop!!
    }

    /** The choose screen for the shop's category (null: its first), opened as the shop home and the scan screen open it. */
    private fun openChoose(phone: String, categoryId: Int?, type: Int, sid: Int = 101): ChooseServiceActivity {
        // The vehicle string is 川A008 plus the phone's last two digits, so 13900000801 gives
        // 川A00801 and each phone gets its own vehicle.
        signInWithVehicles(phone, "川A008" + phone.takeLast(2))
        val shop = shop(sid)
        // firstOrNull yields null both for a null categoryId and for an id that matches none of
        // the shop's categories.
        RouteManager.getService(IBillingService::class.java)!!
            .createBillingPage(shop, shop.serviceCategoryList.firstOrNull { it.id == categoryId }, type).navigate(app)
        return Robolectric.buildActivity(ChooseServiceActivity::class.java, nextStarted(ChooseServiceActivity::class.java)).setup().get()
    }

    private fun ChooseServiceActivity.services(categoryId: Int): RecyclerView {
        // Each category's list sits in a fragment tagged with the category id as text; the wait
        // covers the services loading after the screen is set up.
        val list = supportFragmentManager.findFragmentByTag("$categoryId")!!.requireView().findViewById<RecyclerView>(R.id.rvServiceList)
        waitFor { (list.adapter as ServiceAdapter).data.isNotEmpty() }
        return list
    }

    /**
     * indexOfFirst gives -1 for an id not in the list, and that value is passed to row as it is.
     */
    private fun RecyclerView.rowOf(serviceId: Int): View = row((adapter as ServiceAdapter).data.indexOfFirst { it.id == serviceId })

    private fun ChooseServiceActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Adds one service of the first category and goes on to the confirm screen with it. */
    private fun confirm(phone: String, type: Int, serviceId: Int = 10001): ConfirmOrderActivity {
        // Passes null for the category, so the list read next is the one tagged 10000.
        val choose = openChoose(phone, null, type)
        choose.services(10000).rowOf(serviceId).findViewById<View>(R.id.ibPlusService).performClick()
        choose.findViewById<View>(R.id.tvSelected).performClick()
        return openConfirm()
    }

    /** The shown page of this kind, once its contact has loaded. */
    private inline fun <reified F : Fragment> ConfirmOrderActivity.page(): F {
        var page: F? = null
        waitFor {
            // The fragment list is searched again on each try, and the page counts as shown only
            // once its contact name holds the expected text.
            page = supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()
            page?.view?.findViewById<TextView>(R.id.tvContactName)?.text?.toString() == "车主"
        }
        return page!!
    }

    private inline fun <reified F : Fragment> Fragment.shown(): F {
        var dialog: F? = null
        waitFor {
            dialog = childFragmentManager.fragments.filterIsInstance<F>().firstOrNull()
            // Waiting for the view means callers can use requireView on the returned dialog
            // straight away.
            dialog?.view != null
        }
        return dialog!!
    }

    /** Confirms the specification sheet that the category's list has open. */
    private fun ChooseServiceActivity.confirmSpecification(categoryId: Int) =
        supportFragmentManager.findFragmentByTag("$categoryId")!!.shown<ChooseSpecificationDialog>()
            .requireView().findViewById<View>(R.id.btnConfirm).performClick()

    /** The services the confirm page lists, by id. */
    private fun Fragment.confirmedServiceIds(): List<Int> {
        // The adapter is read as holding ServiceEntity rows; nothing checks this cast.
        @Suppress("UNCHECKED_CAST")
        val lines = requireView().findViewById<RecyclerView>(R.id.rvServiceList).adapter as BaseQuickAdapter<ServiceEntity, *>
        return lines.data.map { it.id }
    }

    /**
     * Submits the page (through the disclaimer where it has one): the order is made on the stand-in and its
     * detail page opens, offering to pay; the page's pay button (bridge payOrder) opens the pay screen with its amount.
     */
    private fun submitAndPay(page: Fragment, type: Int): Intent {
        // The order count taken before the click lets the check below require exactly one new
        // order.
        val before = backend.orders.size
        page.requireView().findViewById<View>(R.id.tvSubmitOrder).performClick()
        // Every kind except 2 shows a PromptDialog first, and its positive button must be pressed
        // before the order is sent.
        if (type != 2) page.shown<PromptDialog>().requireView().findViewById<View>(R.id.tvPositive).performClick()
        val detail = Robolectric.buildActivity(OrderDetailActivity::class.java, nextStarted(OrderDetailActivity::class.java)).setup().get()
        assertEquals(before + 1, backend.orders.size)
        // The last of the backend's orders is taken as the one just made.
        val order = backend.orders.values.last()
        assertEquals(type, order.type)
        val web = shadowOf(detail.window.decorView.findWebView()!!) as ShadowWebView
        // The detail page's URL must name this order and carry showDelayPay=true.
        assertTrue(web.lastLoadedUrl.contains("orderId=${order.orderId}&showDelayPay=true"))
        (web.getJavascriptInterface("nativeWebViewApp") as BridgeH5)
            .postMessage("""{"method":"payOrder","args":{"shopId":${order.shopId},"orderId":"${order.orderId}","price":${order.amount}}}""")
        // The payOrder message is posted straight to the BridgeH5 registered as nativeWebViewApp,
        // with the order's shop, id and amount as its args.
        val pay = nextStarted(PayActivity::class.java)
        assertEquals(order.orderId, pay.getStringExtra("order_id"))
        // The -1 default keeps a missing price extra from passing as a zero amount, which the free
        // appointment test relies on.
        assertEquals(order.amount, pay.getIntExtra("price", -1))
        return pay
    }

    /** The screen started for a result from the page, taken with the permission granted and a fix (by default at the shop). */
    private fun <A : android.app.Activity> startedFrom(confirm: ConfirmOrderActivity, page: Fragment, cls: Class<A>,
            fix: Pair<Double, Double> = 30.5728 to 104.0668): Pair<Intent, A> {
        // On the cabinet and designated-driving pages, flService starts the parking or address
        // screen for a result.
        page.requireView().findViewById<View>(R.id.flService).performClick()
        val started = shadowOf(confirm).nextStartedActivityForResult.intent
        // The permission and the fix are set before the screen is built, so its setup already
        // finds location allowed and placed.
        grantLocationPermission()
        setDeviceFix(fix.first, fix.second)
        // The controller is stored so teardown destroys this screen before the confirm screen.
        val screen = Robolectric.buildActivity(cls, started).also { mapScreen = it }.setup().get()
        idleMain()
        return started to screen
    }

    private fun tap(view: View, fx: Float, fy: Float) {
        // The down event is placed at a fraction of the view's size, so a 1000×500 view tapped at
        // (0.92, 0.6) gets it at (920, 300). performClick follows, letting a click listener read
        // where the touch was.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.width * fx, view.height * fy, 0))
        view.performClick()
        idleMain()
    }

    /** A finger put on the view, moved by (dx, dy) and lifted. */
    private fun drag(view: View, dx: Float, dy: Float) {
        // Down at (10, 10), a move halfway and up at (10 + dx, 10 + dy). For dx 457 and dy -1559
        // that is (238.5, -769.5) and then (467, -1549).
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to 0.5f, MotionEvent.ACTION_UP to 1f).forEach { (action, f) ->
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10 + dx * f, 10 + dy * f, 0))
        }
        idleMain()
    }

    @Test
    fun twoServicesOfTwoCategoriesReachTheConfirmScreen() {
        // Type 2 leads to the appointment page on the confirm screen.
        val choose = openChoose("13900000801", null, 2)
        choose.services(10000).rowOf(10001).findViewById<View>(R.id.ibPlusService).performClick()
        // The second tab opens the second category, whose list is tagged 10001.
        choose.findViewById<DslTabLayout>(R.id.tabLayout).getChildAt(1).performClick()
        choose.services(10001).rowOf(10102).findViewById<View>(R.id.ibPlusService).performClick()
        assertEquals("2", choose.text(R.id.tvSelectedServiceCount))
        // The bar's total is the two services' prices summed, 2500 + 12000 = 14500, in the
        // no-space format.
        assertEquals(Money.formatYuanNoSpace(2500 + 12000), choose.text(R.id.tvSelectedServiceActualPrice))

        choose.findViewById<View>(R.id.tvSelected).performClick()
        val confirm = openConfirm()
        val page = confirm.page<AppointmentConfirmOrderFragment>()
        // The confirm page lists the services in the reverse of the order they were added.
        assertEquals(listOf(10102, 10001), page.confirmedServiceIds())
        // Awaited because the confirm page fills its total after it is shown.
        waitFor { page.requireView().findViewById<TextView>(R.id.tvActualTotalPrice).text.toString() == Money.formatYuanNoSpace(14500) }
    }

    @Test
    fun specificationAndCountChangeThePrice() {
        val choose = openChoose("13900000802", null, 2)
        choose.services(10000).rowOf(10003).findViewById<View>(R.id.tvChooseSpecification).performClick()
        val sheet = choose.supportFragmentManager.findFragmentByTag("10000")!!.shown<ChooseSpecificationDialog>().requireView()
        val price = sheet.findViewById<TextView>(R.id.tvActualPrice)
        assertEquals(Money.formatYuan(12800), price.text.toString())
        // Picks the second option of the second factor group, raising the sheet's price from 12800
        // to 19800.
        sheet.findViewById<RecyclerView>(R.id.rvFactorGroup).row(1).findViewById<RecyclerView>(R.id.recycleList).row(1).performClick()
        assertEquals(Money.formatYuan(19800), price.text.toString())
        // A second unit of the same specification doubles it: 2 × 19800 = 39600.
        sheet.findViewById<View>(R.id.ibPlusService).performClick()
        assertEquals(Money.formatYuan(39600), price.text.toString())

        sheet.findViewById<View>(R.id.btnConfirm).performClick()
        idleMain()
        // The selection bar shows the confirmed total in the no-space format, while the sheet
        // itself uses formatYuan.
        assertEquals(Money.formatYuanNoSpace(39600), choose.text(R.id.tvSelectedServiceActualPrice))
    }

    @Test
    fun tappingAPanelSelectsItsSprayService() {
        val choose = openChoose("13900000803", 20000, 2)
        choose.services(20000)
        val car = choose.supportFragmentManager.findFragmentByTag("20000")!!.requireView().findViewById<ImageView>(R.id.ivVehicle)
        val selected = choose.findViewById<RecyclerView>(R.id.rvSelectedService).adapter as SelectedServiceAdapter
        // A tap 92% across and 60% down the car picture selects a panel; its service opens a
        // specification sheet that must be confirmed before it is added.
        tap(car, 0.92f, 0.6f)
        choose.confirmSpecification(20000)
        waitFor { selected.data.map { it.id } == listOf(20001) }
        // The selected panel adds a layer over the car picture, and a second tap on the same spot
        // removes both the service and the layer.
        assertEquals(2, (car.drawable as LayerDrawable).numberOfLayers)

        tap(car, 0.92f, 0.6f)
        waitFor { selected.data.isEmpty() }
        assertEquals(1, (car.drawable as LayerDrawable).numberOfLayers)
    }

    @Test
    fun wholeCarSprayReplacesThePanelsChosen() {
        val choose = openChoose("13900000810", 20000, 2)
        val list = choose.services(20000)
        val selected = choose.findViewById<RecyclerView>(R.id.rvSelectedService).adapter as SelectedServiceAdapter
        // Two panel services are chosen, each through its own specification sheet.
        listOf(20002, 20003).forEach {
            list.rowOf(it).findViewById<View>(R.id.tvChooseSpecification).performClick()
            choose.confirmSpecification(20000)
            idleMain()
        }
        waitFor { selected.data.size == 2 }
        // Adding service 20017 replaces both chosen panels, leaving it alone in the selection with
        // its price as the total.
        list.rowOf(20017).findViewById<View>(R.id.ibPlusService).performClick()
        waitFor { selected.data.map { it.id } == listOf(20017) }
        assertEquals("1", choose.text(R.id.tvSelectedServiceCount))
        assertEquals(Money.formatYuanNoSpace(498000), choose.text(R.id.tvSelectedServiceActualPrice))

        choose.findViewById<View>(R.id.tvSelected).performClick()
        val page = openConfirm().page<AppointmentConfirmOrderFragment>()
        assertEquals(listOf(20017), page.confirmedServiceIds())
    }

    @Test
    fun appointmentOfAFreeServiceIsMadeAndSettledOnThePayScreen() {
        // Service 10005 gives an order whose amount is 0, as the price check below confirms.
        val confirm = confirm("13900000804", 2, 10005)
        val page = confirm.page<AppointmentConfirmOrderFragment>()
        page.requireView().findViewById<View>(R.id.flService).performClick()
        // Confirms the time dialog as it opens; without a chosen time the page refuses to submit.
        page.shown<AppointmentTimeDialog>().requireView().findViewById<View>(R.id.tvSure).performClick()
        idleMain()
        val pay = submitAndPay(page, 2)
        assertEquals(0, pay.getIntExtra("price", -1))
        // Only the pay screen is built here; the wait then requires the backend to have marked the
        // zero-amount order paid.
        Robolectric.buildActivity(PayActivity::class.java, pay).setup()
        waitFor { backend.orders.values.last().paid }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp") // a phone's height: the lots' markers fit between the title and the panel
    fun cabinetOrderTakesTheParkingSpace() {
        val confirm = confirm("13900000805", 1)
        val page = confirm.page<CabinetConfirmOrderFragment>()
        val (started, parking) = startedFrom(confirm, page, ParkingSpaceActivity::class.java)
        val lotName = parking.findViewById<TextView>(R.id.tvParkingLotName)
        waitFor { lotName.text.toString() == "门店停车场" }
        // the lots' markers: a tap on the other lot's (north of the shop) selects it, a tap on the chosen one (on top) clears it
        val map = parking.findViewById<MapView>(R.id.mapView)
        // The marker with the smallest y + height, the one whose bottom edge sits highest on
        // screen, is taken as the northern lot's.
        val north = { map.children.minByOrNull { it.y + it.height }!! }
        tap(north(), 0.5f, 0.5f)
        assertEquals("天府广场停车场", lotName.text.toString())
        // The last child is drawn on top and is the chosen lot's marker, so tapping it clears the
        // choice.
        tap(map.getChildAt(map.childCount - 1), 0.5f, 0.5f)
        // Idles on each try so posted work runs before the space panel's visibility is read.
        waitFor { idleMain(); parking.findViewById<View>(R.id.llParkingSpace).visibility == View.INVISIBLE }
        tap(north(), 0.5f, 0.5f)
        assertEquals(View.VISIBLE, parking.findViewById<View>(R.id.llParkingSpace).visibility)
        parking.findViewById<View>(R.id.flParkingSpaceType).performClick()
        idleMain()
        // single() throws if the type dialog is missing or shown more than once.
        parking.supportFragmentManager.fragments.filterIsInstance<ParkingSpaceTypeDialog>().single()
            .requireView().findViewById<View>(R.id.tvFixed).performClick()
        parking.findViewById<EditText>(R.id.etParkingNumber).setText("B2-018")
        // A 4×4 PNG written to the cache dir serves as the album photo handed back below.
        val photo = File(app.cacheDir, "space.png").apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        parking.findViewById<RecyclerView>(R.id.rvParkingPhoto).row(0).findViewById<View>(R.id.ivIcon).performClick()
        idleMain()
        parking.supportFragmentManager.fragments.filterIsInstance<GetPhotoDialog>().single()
            .requireView().findViewById<View>(R.id.tvFromAlbum).performClick()
        // The assertion requires that the album button left a pending request for deliverResult to
        // answer.
        assertTrue(EasyPhotos.deliverResult(arrayListOf(Photo(Uri.fromFile(photo)))))
        idleMain()
        parking.findViewById<View>(R.id.btnConfirm).performClick()
        waitFor { parking.isFinishing }
        // Hands the parking screen's result code and intent back to the confirm screen for the
        // request that started it.
        shadowOf(confirm).receiveResult(started, shadowOf(parking).resultCode, shadowOf(parking).resultIntent)

        submitAndPay(page, 1)
        val sent = backend.requestsTo("v1.0/order").last().body
        // The uploaded photo's name in parking_spot_imgs must contain park_stop.
        assertTrue(sent, Regex("\"parking_spot_imgs\":\\[\"[^\"]*park_stop[^\"]*\"]").containsMatchIn(sent))
        // The request must carry the tapped lot, the space type chosen with tvFixed and the typed
        // space number.
        listOf("\"parking_lot_id\":1011", "\"parking_spot_type\":0", "\"parking_spot_no\":\"B2-018\"").forEach { assertTrue(it, sent.contains(it)) }
    }

    @Test
    fun designatedDrivingOrderTakesThePickUpAddress() {
        val confirm = confirm("13900000806", 3)
        val page = confirm.page<DesignatedDrivingConfirmOrderFragment>()
        val (started, address) = startedFrom(confirm, page, ReceptionVehicleAddressActivity::class.java)
        val results = address.findViewById<RecyclerView>(R.id.rvSearchResult)
        waitFor { (results.adapter as SearchAddressAdapter).data.isNotEmpty() }
        // dragged 457 px east and 1559 px north, the map's centre (zoom 16) goes 3.3 km south-south-west: the places near it
        drag(address.findViewById(R.id.mapView), 457f, -1559f)
        // Waits until the search around the new map centre lists exactly this one address.
        waitFor { (results.adapter as SearchAddressAdapter).data.map { it.name } == listOf("高新区天府三街199号") }
        val picked = (results.adapter as SearchAddressAdapter).data[0]
        results.row(0).performClick()
        waitFor { address.isFinishing }
        // Returns the chosen address to the confirm page, which must then show its name as the
        // service info.
        shadowOf(confirm).receiveResult(started, shadowOf(address).resultCode, shadowOf(address).resultIntent)
        assertEquals(picked.name, page.requireView().findViewById<TextView>(R.id.tvServiceInfo).text.toString())

        submitAndPay(page, 3)
        assertTrue(backend.requestsTo("v1.0/order").last().body.contains("\"reception_addr\":\"${picked.name}\""))
    }

    @Test
    fun pickUpAddressesAreSearchedAroundTheUsersFix() {
        val confirm = confirm("13900000811", 3)
        // The fix is placed away from the shop's default, so the search runs around the user's
        // position.
        val (_, address) = startedFrom(confirm, confirm.page<DesignatedDrivingConfirmOrderFragment>(), ReceptionVehicleAddressActivity::class.java, 30.544 to 104.057)
        val found = address.findViewById<RecyclerView>(R.id.rvSearchResult).adapter as SearchAddressAdapter
        waitFor { found.data.map { it.name } == listOf("高新区天府三街199号") }
        // After a pause and a further idle, the list must still hold only that address, so no
        // later search replaced it.
        Thread.sleep(300)
        idleMain()
        assertEquals(listOf("高新区天府三街199号"), found.data.map { it.name })
    }

    @Test
    fun submitWithoutTheKindsInputIsRefused() {
        val confirm = confirm("13900000807", 2)
        val before = backend.requestsTo("v1.0/order").size
        // Each tab is tried in turn with nothing entered, and its page must refuse the submit with
        // its own toast.
        for ((tab, refusal) in listOf(R.id.tvTabAppointment to "请选择到店时间", R.id.tvTabCabinet to "请选择停车位置",
                R.id.tvTabDesignatedDriving to "请选择接车地址")) {
            confirm.findViewById<View>(tab).performClick()
            val page = when (tab) {
                R.id.tvTabAppointment -> confirm.page<AppointmentConfirmOrderFragment>()
                R.id.tvTabCabinet -> confirm.page<CabinetConfirmOrderFragment>()
                else -> confirm.page<DesignatedDrivingConfirmOrderFragment>()
            }
            page.requireView().findViewById<View>(R.id.tvSubmitOrder).performClick()
            waitFor { lastToast() == refusal }
        }
        // No refusal may reach the backend, so the order request count is unchanged.
        assertEquals(before, backend.requestsTo("v1.0/order").size)
    }

    @Test
    fun aKindTheShopDoesNotOfferOpensItsFirstTab() {
        // Shop 103 is asked for kind 1, yet the designated-driving page opens and the cabinet tab
        // is hidden.
        val choose = openChoose("13900000809", null, 1, 103)
        choose.services(10001).rowOf(10102).findViewById<View>(R.id.ibPlusService).performClick()
        choose.findViewById<View>(R.id.tvSelected).performClick()
        val confirm = openConfirm()
        confirm.page<DesignatedDrivingConfirmOrderFragment>()
        assertEquals(View.GONE, confirm.findViewById<View>(R.id.tvTabCabinet).visibility)
    }

    @Test
    fun addressSearchPagesPastPageOneAndRefusesAnAddressOutOfRange() {
        val confirm = confirm("13900000808", 3)
        val (_, address) = startedFrom(confirm, confirm.page<DesignatedDrivingConfirmOrderFragment>(), ReceptionVehicleAddressActivity::class.java)
        val results = address.findViewById<RecyclerView>(R.id.rvSearchResult)
        val found = results.adapter as SearchAddressAdapter
        waitFor { found.data.size >= 10 }
        // row(10) is touched only when exactly one page of ten has loaded, so the list loads the
        // next page and reaches 13 entries.
        if (found.data.size == 10) results.row(10)
        waitFor { found.data.size == 13 }

        // Typing into etAddress fills the input tip list, which is awaited next.
        address.findViewById<EditText>(R.id.etAddress).setText("十陵")
        val tips = address.findViewById<RecyclerView>(R.id.rvInputTip)
        waitFor { (tips.adapter as SearchAddressAdapter).data.size == 1 }
        assertEquals("四川省成都市龙泉驿区十陵街道", tips.row(0).text(R.id.tvAddress))
        tips.row(0).performClick()
        // An address outside the shop's service range is refused with a toast, and the screen
        // stays open without returning a result.
        waitFor { lastToast() == "该地址超出门店服务范围" }
        assertFalse(address.isFinishing)
    }
}
