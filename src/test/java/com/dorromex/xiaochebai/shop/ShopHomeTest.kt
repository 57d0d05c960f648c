/*
 * Opens the shop home through shopService for a shop id, a name and an optional distance and order
 * type. It then checks what the home builds from the shop, its comments and its membership
 * packages. openLoaded treats the home as ready once its adapter holds four sections, which the
 * tests read by position: categories at 0, packages at 1, detail at 2 and comments at 3. Nested
 * lists inside a section are measured and laid out by hand before their rows are read. Further
 * tests cover the screens each entry opens, collecting with and without sign-in, retrying one
 * failed source, and how the tabs and the list keep in step.
 */
package com.dorromex.xiaochebai.shop

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.angcyo.tablayout.DslTabLayout
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.common.imageviewer.ImageViewerActivity
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.common.widget.StatusLayout
import com.dorromex.xiaochebai.common.widget.TitleLayout
import com.dorromex.xiaochebai.h5.view.H5Activity
import com.dorromex.xiaochebai.launch.login.LoginActivity
import com.dorromex.xiaochebai.shop.bus.ShopCollectBus
import com.dorromex.xiaochebai.shop.cabinet.CabinetActivity
import com.dorromex.xiaochebai.shop.comment.CommentListActivity
import com.dorromex.xiaochebai.shop.constant.CommentType
import com.dorromex.xiaochebai.shop.entity.CabinetEntity
import com.dorromex.xiaochebai.shop.entity.ShopEntity
import com.dorromex.xiaochebai.shop.home.ShopHomeActivity
import com.dorromex.xiaochebai.shop.home.ShopHomeAdapter
import com.dorromex.xiaochebai.shop.location.ShopLocationActivity
import com.dorromex.xiaochebai.shop.qualification.BusinessQualificationActivity
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.TestOwner
import com.dorromex.xiaochebai.test.signIn
import com.dorromex.xiaochebai.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The shop home: its three sources, the info card, the sections and the screens they open, collecting, retry, tabs. */
@RunWith(AppTestRunner::class)
class ShopHomeTest {
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()

    /**
     * distance and orderType default to null and are passed on as null. The activity is then built
     * from the intent the route started.
     */
    private fun open(sid: Int, name: String, distance: Int? = null, orderType: Int? = null): ShopHomeActivity {
        shopService.toShopHome(sid, name, distance, orderType).navigate(app)
        return Robolectric.buildActivity(ShopHomeActivity::class.java, nextStarted(ShopHomeActivity::class.java)).setup().get()
    }

    /**
     * Four adapter items means every section is in. The failure test uses open instead, because
     * there the list only fills after a retry.
     */
    private fun openLoaded(sid: Int, name: String, distance: Int? = null): ShopHomeActivity =
        open(sid, name, distance).also { home -> waitFor { adapter(home).data.size == 4 } }

    private fun list(home: ShopHomeActivity) = home.findViewById<RecyclerView>(R.id.recyclerView)
    private fun adapter(home: ShopHomeActivity) = list(home).adapter as ShopHomeAdapter
    /**
     * Counts every recorded request to the path, so a test can compare the counts before and after
     * an action.
     */
    private fun count(path: String) = backend.requestsTo(path).size

    /**
     * The outer list does not lay out a nested list here, so it is measured exactly at 640 by 3000
     * pixels and laid out at that size before any of its rows are read.
     */
    private fun nested(row: View, id: Int): RecyclerView = row.findViewById<RecyclerView>(id).also {
        it.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        it.layout(0, 0, 640, 3000)
    }

    @Test
    fun homeShowsTheShopFromItsThreeSources() {
        AuthorityTool.clearToken()
        val home = openLoaded(101, "天府大道洗车中心", 9500)

        // The comment preview is requested with comment_type 0 and the shop's id, and the packages
        // come from the vips path exactly once.
        assertEquals("0", backend.requestsTo("v1.0/comment").last().query["comment_type"])
        assertEquals("101", backend.requestsTo("v1.0/comment").last().query["sid"])
        assertEquals(1, count("v1.0/index/shop/101/vips"))

        // info card
        assertEquals("天府大道洗车中心", home.findViewById<TextView>(R.id.tvInfoShopName).text.toString())
        // The 3.7 score gets a unit suffix. The empty-score text is INVISIBLE rather than GONE, so
        // it still takes up its space.
        assertEquals("3.7分", home.findViewById<TextView>(R.id.tvInfoShopScore).text.toString())
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.tvInfoEmptyScore).visibility)
        // The 9500 passed to open shows as 9.5km, that is 9500 / 1000 with one decimal place.
        assertEquals("9.5km", home.findViewById<TextView>(R.id.tvInfoDistance).text.toString())
        assertEquals("营业时间：08:30 - 20:30", home.findViewById<TextView>(R.id.tvInfoBusinessHours).text.toString())
        assertEquals("成都市武侯区天府大道北段1480号", home.findViewById<TextView>(R.id.tvInfoShopAddress).text.toString())
        // Shop 101 shows both service badges, while shop 103 in the next test shows only the
        // second one.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvShopCabinetMaintenance).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvShopDesignatedDrivingMaintenance).visibility)
        // the status-bar strip and the title sit below the (transparent) status bar
        assertEquals(StatusBarUtil.getStatusBarHeight(), home.findViewById<View>(R.id.viewStatusBar).layoutParams.height)
        assertEquals(
            StatusBarUtil.getStatusBarHeight(),
            (home.findViewById<View>(R.id.titleLayout).layoutParams as ViewGroup.MarginLayoutParams).topMargin
        )
        // content shown: bottom bar up, title bar transparent over the photo
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.flBottom).visibility)
        // Alpha 0 keeps the title bar fully transparent while the page is at its top. The failure
        // test and the tab test expect it at 1.
        assertEquals(0f, home.findViewById<TitleLayout>(R.id.titleLayout).alpha)
        assertEquals(
            "天府大道洗车中心",
            home.findViewById<TitleLayout>(R.id.titleLayout).findViewById<TextView>(com.dorromex.xiaochebai.common.R.id.tvTitle).text.toString()
        )

        val sections = list(home)
        // Shop 101 has three service categories, and the name is read from the first one's row.
        assertEquals(3, nested(sections.row(0), R.id.rvServiceCategory).adapter!!.itemCount)
        assertEquals("洗车美容", nested(sections.row(0), R.id.rvServiceCategory).row(0).text(R.id.tvName))

        // The first package card shows its grade, discount, price, validity and expected saving.
        // Its own nested list gives each included service's count, 12 and 2.
        val card = nested(sections.row(1), R.id.rvServicePackage).row(0)
        assertEquals("白银会员", card.text(R.id.tvGradeName))
        assertEquals("9折", card.text(R.id.tvDiscount))
        assertEquals("¥299", card.text(R.id.tvPrice))
        assertEquals("有效期365天", card.text(R.id.tvValidity))
        assertEquals("预计节省¥101", card.text(R.id.tvSavingPrice))
        val services = nested(card, R.id.rvService)
        assertEquals(listOf("12", "2"), (0..1).map { services.row(it).text(R.id.tvCount) })

        val detail = sections.row(2)
        assertEquals("成都天府汽车服务有限公司", detail.text(R.id.tvDetailCompanyName))
        // The cabinet count carries a unit suffix and matches the two cabinets that are passed on
        // when the cabinet entry is opened.
        assertEquals("2个", detail.text(R.id.tvDetailCabinetCount))
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.flDetailBusinessQualification).visibility)

        val comments = sections.row(3)
        assertEquals("3.7分", comments.text(R.id.tvCommentScore))
        // The total counts all three comments, while the preview list holds only two of them.
        assertEquals("共3条评价", comments.text(R.id.tvCommentTotal))
        val preview = nested(comments, R.id.rvComment)
        assertEquals(2, preview.adapter!!.itemCount)
        // newest first: the 2-star one, described as "差"
        assertEquals("代驾来晚了二十分钟。", preview.row(0).text(R.id.tvContent))
        assertEquals("差", preview.row(0).text(R.id.tvStarDesc))
        assertEquals("2024-06-03", preview.row(0).text(R.id.tvTime))
        // See-more is visible because comments exist. Shop 103 has none and hides it.
        assertEquals(View.VISIBLE, comments.findViewById<View>(R.id.tvSeeMoreComment).visibility)
    }

    @Test
    fun aShopWithoutScoreCabinetsOrPackagesHidesThem() {
        AuthorityTool.clearToken()
        // Shop 103 has no score, no cabinets, no packages and no comments.
        val home = openLoaded(103, "天府三街快修")

        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvInfoEmptyScore).visibility)
        // Without a score the star bar is hidden and the address's top margin becomes dp_26.
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.scoreStarInfoShop).visibility)
        assertEquals(
            home.resources.getDimensionPixelSize(R.dimen.dp_26),
            (home.findViewById<View>(R.id.tvInfoShopAddress).layoutParams as ViewGroup.MarginLayoutParams).topMargin
        )
        // no distance given
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.tvInfoDistance).visibility)
        // designated driving only
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.tvShopCabinetMaintenance).visibility)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.tvShopDesignatedDrivingMaintenance).visibility)

        val sections = list(home)
        // Each empty section keeps its row and shows its own empty text, while the cabinet entry
        // and see-more are GONE.
        assertEquals(View.VISIBLE, sections.row(1).findViewById<View>(R.id.tvMembershipEmpty).visibility)
        assertEquals(View.GONE, sections.row(2).findViewById<View>(R.id.flDetailCabinet).visibility)
        assertEquals(View.VISIBLE, sections.row(3).findViewById<View>(R.id.tvCommentEmpty).visibility)
        assertEquals(View.GONE, sections.row(3).findViewById<View>(R.id.tvSeeMoreComment).visibility)
    }

    @Test
    fun sectionEntriesOpenTheirScreens() {
        AuthorityTool.clearToken()
        val home = openLoaded(101, "天府大道洗车中心", 9500)
        val sections = list(home)

        home.findViewById<View>(R.id.ibShopNavigation).performClick()
        val location = nextStarted(ShopLocationActivity::class.java)
        // The navigation button passes the whole ShopEntity as a parcelable, and its longitude is
        // compared with a delta of 0.
        assertEquals(104.0668, location.getParcelableExtra<ShopEntity>("shop")!!.longitude, 0.0)

        // Qualification images reach their screen as full URLs built on the backend host.
        sections.row(2).findViewById<View>(R.id.flDetailBusinessQualification).performClick()
        assertEquals(
            arrayListOf(backend.host + "/static/shop/101/license.jpg"),
            nextStarted(BusinessQualificationActivity::class.java).getSerializableExtra("image_list")
        )

        sections.row(2).findViewById<View>(R.id.flDetailCabinet).performClick()
        val cabinets = nextStarted(CabinetActivity::class.java).getParcelableArrayListExtra<CabinetEntity>("cabinet_list")!!
        assertEquals(listOf("B1层电梯口", "门店入口"), cabinets.map { it.address })

        // Tapping the second shop image opens the viewer on index 1 with both images in its list.
        nested(sections.row(2), R.id.rvShopImage).row(1).performClick()
        val viewer = nextStarted(ImageViewerActivity::class.java)
        assertEquals(2, (viewer.getSerializableExtra("image_path_list") as ArrayList<*>).size)
        assertEquals(1, viewer.getIntExtra("index", -1))

        // The bad tab in the comment section opens the full list on BAD for the same shop id,
        // while see-more opens it on ALL.
        sections.row(3).findViewById<View>(R.id.tvCommentBad).performClick()
        val bad = nextStarted(CommentListActivity::class.java)
        assertEquals(101, bad.getIntExtra("sid", 0))
        assertEquals(CommentType.BAD, bad.getSerializableExtra("comment_type"))
        sections.row(3).findViewById<View>(R.id.tvSeeMoreComment).performClick()
        assertEquals(CommentType.ALL, nextStarted(CommentListActivity::class.java).getSerializableExtra("comment_type"))

        home.findViewById<View>(R.id.ibShopLive).performClick()
        // The live button opens the H5 page with the shop id in the query of its index URL.
        assertEquals("/storeLive/?sid=101", nextStarted(H5Activity::class.java).getStringExtra("index_url"))

        // ordering needs a signed-in user with a vehicle
        home.findViewById<View>(R.id.tvGoAndOrder).performClick()
        // While signed out, both the bottom order button and a category's order button only start
        // the login screen.
        nextStarted(LoginActivity::class.java)
        nested(sections.row(0), R.id.rvServiceCategory).row(1).findViewById<View>(R.id.tvPlaceAnOrder).performClick()
        nextStarted(LoginActivity::class.java)

        // consulting: without the call permission the dialler opens on the shop's number
        home.findViewById<View>(R.id.tvConsultation).performClick()
        denyPendingPermission()
        var dial: Intent? = null
        // The started intents are drained on every pass, so the dial intent is kept once it has
        // been seen instead of being lost on the next drain.
        waitFor { dial = drainStarted().firstOrNull { it.action == Intent.ACTION_DIAL } ?: dial; dial != null }
        assertEquals("tel:028-85550101", dial!!.data.toString())
    }

    @Test
    fun collectingNeedsASignInThenTogglesAndTellsTheLists() {
        AuthorityTool.clearToken()
        val home = openLoaded(102, "春熙路汽车服务")
        val collect = home.findViewById<ImageButton>(R.id.ibShopCollection)
        // The count taken before the click shows that a signed-out click sends no collection
        // request.
        val puts = count("v1.0/index/shop_collection")
        collect.performClick()
        nextStarted(LoginActivity::class.java)
        assertEquals(puts, count("v1.0/index/shop_collection"))

        val token = signIn("13900000311")
        val heard = ArrayList<Pair<Int, Boolean>>()
        // Each bus event is recorded as a shop id and state pair, so every toggle adds exactly one
        // entry.
        ShopCollectBus.collectStateEvent().observe(TestOwner()) { heard += it }
        Thread.sleep(1100) // clicks are throttled to one a second
        collect.performClick()
        // The first signed-in click collects shop 102: it posts 102 to true, adds the shop to the
        // user's favourites and shows the collected drawable.
        waitFor { heard == listOf(102 to true) }
        assertTrue(backend.users[token.uid]!!.favourites.contains(102))
        // The state is read from the raw request body with a regex over the JSON text. Collecting
        // sends 1.
        assertEquals("1", backend.requestsTo("v1.0/index/shop_collection").last().body.let { Regex("\"state\":(\\d)").find(it)!!.groupValues[1] })
        assertEquals(R.drawable.shop_collected, shadowOf(collect.drawable).createdFromResId)

        // Another second has to pass before the click back is accepted.
        Thread.sleep(1100)
        collect.performClick()
        // The second click uncollects: a false event follows the true one and the favourite is
        // removed.
        waitFor { heard == listOf(102 to true, 102 to false) }
        assertFalse(backend.users[token.uid]!!.favourites.contains(102))
        assertEquals(R.drawable.shop_uncollected, shadowOf(collect.drawable).createdFromResId)
    }

    @Test
    fun aFailedPartIsShownAsAnErrorAndOnlyItIsFetchedAgain() {
        AuthorityTool.clearToken()
        // Only the next vips request fails, with code 20001 and a message that the status layout
        // then shows as its title.
        backend.failNext("v1.0/index/shop/102/vips", 20001, "套餐加载失败")
        val home = open(102, "春熙路汽车服务")
        val status = home.findViewById<StatusLayout>(R.id.statusLayout)
        // This is a lambda so each check looks the title up again. It is nullable until the error
        // view exists.
        val errorTitle = { status.findViewById<TextView?>(com.dorromex.xiaochebai.common.R.id.tvTitle) }
        waitFor { errorTitle()?.text?.toString() == "套餐加载失败" }
        // While the error shows, the bottom bar is INVISIBLE and the title bar is fully opaque.
        assertEquals(View.INVISIBLE, home.findViewById<View>(R.id.flBottom).visibility)
        assertEquals(1f, home.findViewById<TitleLayout>(R.id.titleLayout).alpha)
        // The counts for all three sources are taken after the failure, so the retry's own
        // requests can be told apart.
        val shops = count("v1.0/index/shop/102")
        val comments = count("v1.0/comment")
        val vips = count("v1.0/index/shop/102/vips")

        status.findViewById<View>(com.dorromex.xiaochebai.common.R.id.btnRefresh).performClick()
        waitFor { adapter(home).data.size == 4 }
        // The retry requests only the packages again. The shop and comment paths get no new
        // requests.
        assertEquals(vips + 1, count("v1.0/index/shop/102/vips"))
        assertEquals(shops, count("v1.0/index/shop/102"))
        assertEquals(comments, count("v1.0/comment"))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.flBottom).visibility)
    }

    @Test
    fun tabsAndTheListFollowEachOther() {
        AuthorityTool.clearToken()
        val home = openLoaded(101, "天府大道洗车中心")
        val tabs = home.findViewById<DslTabLayout>(R.id.tabLayout)
        val layoutManager = list(home).layoutManager as LinearLayoutManager
        idleMain()

        // Tapping the third tab scrolls the list so that the detail section, at position 2, is the
        // first one visible. At that point the title bar is opaque.
        tabs.getChildAt(2).performClick()
        idleMain()
        assertEquals(2, layoutManager.findFirstVisibleItemPosition())
        assertEquals(1f, home.findViewById<TitleLayout>(R.id.titleLayout).alpha)
        assertEquals(2, tabs.currentItemIndex)

        // Scrolling the list moves the tab selection the other way: position 1 selects tab 1.
        list(home).scrollToPosition(1)
        idleMain()
        assertEquals(1, tabs.currentItemIndex)
    }
}
