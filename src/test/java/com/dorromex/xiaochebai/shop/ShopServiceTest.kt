/*
 * Tests the shop service that other modules get from RouteManager, checking its shop request
 * against the backend, and the routes it and ShopRouter start. It covers the cabinet list and
 * qualification grid screens built from those routes' intents, a full parcel round trip of
 * ShopEntity, and the ShopFormatter helpers. Asynchronous requests are awaited with waitFor, which
 * keeps the main looper running. Screens are built from the intent the route started, so the
 * extras under test are the ones the app itself writes.
 */
package com.dorromex.xiaochebai.shop

import android.os.Parcel
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.lib.route.RouteManager
import com.dorromex.xiaochebai.common.imageviewer.ImageViewerActivity
import com.dorromex.xiaochebai.shop.cabinet.CabinetActivity
import com.dorromex.xiaochebai.shop.entity.CabinetConfigEntity
import com.dorromex.xiaochebai.shop.entity.CabinetEntity
import com.dorromex.xiaochebai.shop.entity.DesignatedDrivingConfigEntity
import com.dorromex.xiaochebai.shop.entity.ServiceCategoryEntity
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.format.ShopFormatter
import com.dorromex.xiaochebai.shop.home.ShopHomeActivity
import com.dorromex.xiaochebai.shop.provider.IShopService
import com.dorromex.xiaochebai.shop.qualification.BusinessQualificationActivity
import com.dorromex.xiaochebai.shop.route.ShopRouter
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shop service other modules call, the cabinet and qualification screens, the entities' parcels and the formatter. */
@RunWith(AppTestRunner::class)
class ShopServiceTest {
    /**
     * Reading this getter also points the app's API and H5 base-URL system properties at the
     * shared server.
     */
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theServiceIsRegisteredAndLoadsAShop() {
        val service = RouteManager.getService(IShopService::class.java)
        assertNotNull(service)
        var shop: ShopEntity? = null
        // The request runs on the backend's threads; waitFor keeps idling the main looper until
        // the success listener has stored the shop.
        service!!.requestShop(102).setSuccessListener { shop = it }.executeWithLoading()
        waitFor { shop != null }
        assertEquals("春熙路汽车服务", shop!!.shopName)
        // Each cabinet is reduced to a used/total pair; this shop has one cabinet, 6 of 6 used.
        assertEquals(listOf(6 to 6), shop!!.cabinetList.map { it.used to it.total })
        assertEquals(800, shop!!.cabinetConfig.discountPrice)
        assertTrue(shop!!.isCabinet && !shop!!.isDesignatedDriving)

        var error: String? = null
        // An unknown sid reaches the error listener, whose message is the backend's text.
        service.requestShop(999).setErrorListener { _, message -> error = message }.executeWithLoading()
        waitFor { error != null }
        assertEquals("门店不存在", error)
    }

    @Test
    fun shopHomeRouteFillsItsDefaults() {
        // as an order row opens it: no distance, no order type
        shopService.toShopHome(102, "春熙路汽车服务").navigate(app)
        val intent = nextStarted(ShopHomeActivity::class.java)
        assertEquals(102, intent.getIntExtra("sid", 0))
        // The -1 and 0 defaults passed here differ from the expected values, so a missing extra
        // would fail these checks rather than pass by chance.
        assertEquals(0, intent.getIntExtra("distance", -1))
        assertEquals(1, intent.getIntExtra("order_type", 0))
    }

    @Test
    fun aShopSurvivesItsParcel() {
        // Every field gets a non-default value, so a field dropped or read back in the wrong order
        // shows up as a mismatch.
        val shop = ShopEntity(
            sid = 7, cid = 2, logo = "l", shopName = "店", companyName = "公司", address = "地址", longitude = 104.1,
            latitude = 30.6, shopPhone = "028", score = 4.5f, businessHours = "09:00-18:00", shopType = "洗车店",
            shopImgList = arrayListOf("a", "b"), qualification = arrayListOf("q"),
            serviceCategoryList = arrayListOf(ServiceCategoryEntity(1, "洗车", "i", "s")),
            cabinetList = arrayListOf(CabinetEntity("A区", "停车场", 1, 4)), isCabinet = true, isDesignatedDriving = false,
            isCollected = true, cabinetConfig = CabinetConfigEntity(1000, 500),
            designatedDrivingConfig = DesignatedDrivingConfigEntity(3000, 2000, 10)
        )
        val parcel = Parcel.obtain()
        shop.writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data, so it is rewound before CREATOR
        // reads the parcel back.
        parcel.setDataPosition(0)
        val copy = ShopEntity.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        // Scalars and string lists are compared as one list, so a failure shows every field side
        // by side.
        assertEquals(
            listOf(7, 2, "l", "店", "公司", "地址", 104.1, 30.6, "028", 4.5f, "09:00-18:00", "洗车店", listOf("a", "b"), listOf("q")),
            listOf(copy.sid, copy.cid, copy.logo, copy.shopName, copy.companyName, copy.address, copy.longitude, copy.latitude,
                copy.shopPhone, copy.score, copy.businessHours, copy.shopType, copy.shopImgList, copy.qualification)
        )
        // The nested entities are checked through a few of their fields each, joined into one
        // string.
        assertEquals("洗车/s", copy.serviceCategoryList.single().let { "${it.name}/${it.second}" })
        assertEquals("A区/停车场/1/4", copy.cabinetList.single().let { "${it.address}/${it.parkAddress}/${it.used}/${it.total}" })
        assertEquals(listOf(true, false, true), listOf(copy.isCabinet, copy.isDesignatedDriving, copy.isCollected))
        assertEquals(500, copy.cabinetConfig.discountPrice)
        assertEquals(10, copy.designatedDrivingConfig.serviceScope)
    }

    @Test
    fun cabinetsShowWhereTheyAreAndWhichAreFull() {
        // One cabinet is full (6 of 6) and one is empty (0 of 8), so the full tag must show only
        // on the first row.
        shopService.toCabinetList(arrayListOf(CabinetEntity("负一楼A区", "春熙路地下停车场", 6, 6), CabinetEntity("门店入口", "门店停车场", 0, 8)))
            .navigate(app)
        val activity = Robolectric.buildActivity(CabinetActivity::class.java, nextStarted(CabinetActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A row's name is the park address, a space, then the cabinet's address.
        assertEquals("春熙路地下停车场 负一楼A区", list.row(0).text(R.id.tvName))
        assertEquals(View.VISIBLE, list.row(0).findViewById<View>(R.id.tvCabinetFull).visibility)
        assertEquals(View.GONE, list.row(1).findViewById<View>(R.id.tvCabinetFull).visibility)
    }

    @Test
    fun qualificationsShowInTwoColumnsAndOpenTheViewer() {
        // Three images make two rows in two columns, so both the column split and the row spacing
        // can be checked.
        val images = arrayListOf(backend.host + "/static/shop/103/license.jpg", backend.host + "/static/shop/103/cert.jpg", backend.host + "/static/shop/103/x.jpg")
        ShopRouter.businessQualificationRoute(images).navigate(app)
        val activity = Robolectric.buildActivity(BusinessQualificationActivity::class.java, nextStarted(BusinessQualificationActivity::class.java))
            .setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val first = grid.row(0)
        val second = grid.row(1)
        val third = grid.row(2)
        // left column wider inset; second row spaced from the first
        assertEquals(first.top, second.top)
        assertTrue(third.top > first.bottom)
        // row() lays the grid out at its own width, or 720 px when it has none yet, so half the
        // width separates the two columns.
        assertTrue(first.left < grid.width / 2 && second.left >= grid.width / 2)
        assertTrue(first.findViewById<ImageView>(R.id.ivIcon) != null)

        // Tapping the second image opens the viewer with the whole list and that image's position,
        // 1.
        second.performClick()
        val viewer = nextStarted(ImageViewerActivity::class.java)
        assertEquals(images, viewer.getSerializableExtra("image_path_list"))
        assertEquals(1, viewer.getIntExtra("index", -1))
    }

    @Test
    fun formatterWordsDistancesDiscountsStarsAndGrades() {
        // Zero metres gives an empty string rather than "0m".
        assertEquals("", ShopFormatter.formatDistance(0))
        assertEquals("999m", ShopFormatter.formatDistance(999))
        assertEquals("2km", ShopFormatter.formatDistance(2000))
        // Whole kilometres drop the decimal (2000 gives "2km"), while others keep one place (1500
        // gives "1.5km").
        assertEquals("1.5km", ShopFormatter.formatDistance(1500))
        assertEquals("8折", ShopFormatter.formatDiscount(80))
        // The percentage becomes tenths: 80 gives "8折" and 85 gives "8.5折".
        assertEquals("8.5折", ShopFormatter.formatDiscount(85))
        assertEquals(listOf("非常差", "差", "一般", "满意", "非常满意"), (1..5).map { ShopFormatter.getStarDescription(it) })
        // Levels 1 to 4 map to their own badges; level 0 falls back to the same badge as level 4.
        assertEquals(
            listOf(R.drawable.shop_silver_bg, R.drawable.shop_gold_bg, R.drawable.shop_platinum_bg, R.drawable.shop_diamond_bg, R.drawable.shop_diamond_bg),
            listOf(1, 2, 3, 4, 0).map { ShopFormatter.getMemberBadgeRes(it) }
        )
        assertEquals(app.getColor(R.color.common_yellow_5D), ShopFormatter.getMemberTextColor(2))
        val icon = ImageView(app)
        // Level 0 hides the icon; level 3 shows it again with the platinum drawable.
        ShopFormatter.setMemberIcon(icon, 0)
        assertEquals(View.GONE, icon.visibility)
        ShopFormatter.setMemberIcon(icon, 3)
        assertEquals(View.VISIBLE, icon.visibility)
        assertEquals(R.drawable.shop_platinum, shadowOf(icon.drawable).createdFromResId)
        // Of these samples, only the values strictly between 0 and 100 are accepted.
        assertEquals(listOf(false, true, true, false), listOf(0, 1, 99, 100).map { ShopFormatter.isValidDiscount(it) })
    }
}
