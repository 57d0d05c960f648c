/*
 * Drives the comment list opened through ShopRouter and checks both the requests recorded for
 * v1.0/comment and what the screen shows. Each test signs out, opens the list for a shop id and a
 * CommentType, and reads the newest request's query to learn which filter was sent. The selected
 * tab is checked through its text colour: the selected tab is white, the unselected all tab is
 * green and the other unselected tabs are grey.
 */
package com.dorromex.xiaochebai.shop

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorromex.xiaochebai.common.imageviewer.ImageViewerActivity
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.shop.comment.CommentAdapter
import com.dorromex.xiaochebai.shop.comment.CommentListActivity
import com.dorromex.xiaochebai.shop.constant.CommentType
import com.dorromex.xiaochebai.shop.route.ShopRouter
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The comment list: filters sent as comment_type, the tab styles, the average, images, the empty state. */
@RunWith(AppTestRunner::class)
class ShopCommentTest {
    private val backend = AppTestRunner.backend
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The route starts the screen from the application context, and the started intent is handed
     * to Robolectric so the activity gets the route's extras.
     */
    private fun open(sid: Int, type: CommentType): CommentListActivity {
        ShopRouter.commentListRoute(sid, type).navigate(app)
        return Robolectric.buildActivity(CommentListActivity::class.java, nextStarted(CommentListActivity::class.java)).setup().get()
    }

    private fun list(activity: CommentListActivity) = activity.findViewById<RecyclerView>(R.id.recyclerView)
    private fun adapter(activity: CommentListActivity) = list(activity).adapter as CommentAdapter
    /**
     * Reads comment_type from the newest request only, so a filter change shows up here once its
     * request has been recorded.
     */
    private fun lastType() = backend.requestsTo("v1.0/comment").last().query["comment_type"]
    private fun textColor(activity: CommentListActivity, id: Int) = activity.findViewById<TextView>(id).currentTextColor
    private fun color(id: Int) = app.getColor(id)

    @Test
    fun filtersReloadTheListWithTheirTypeAndMoveTheSelection() {
        AuthorityTool.clearToken()
        val activity = open(101, CommentType.ALL)
        waitFor { adapter(activity).data.size == 3 }
        // Opening on ALL sends comment_type 0. The good and bad tabs below send 1 and 2, and the
        // image filter in the next test sends 3.
        assertEquals("0", lastType())
        assertEquals("101", backend.requestsTo("v1.0/comment").last().query["sid"])
        assertEquals("3.7", activity.findViewById<TextView>(R.id.tvScore).text.toString())

        activity.findViewById<View>(R.id.tvCommentBad).performClick()
        // Both halves are needed: the bad filter's request must have gone out and the list must
        // have been refilled with its single result.
        waitFor { adapter(activity).data.size == 1 && lastType() == "2" }
        assertEquals(2, adapter(activity).data.single().star)
        assertEquals(color(R.color.common_white), textColor(activity, R.id.tvCommentBad))
        assertEquals(color(R.color.common_green_12), textColor(activity, R.id.tvCommentAll))

        activity.findViewById<View>(R.id.tvCommentGood).performClick()
        waitFor { lastType() == "1" && adapter(activity).data.size == 2 }
        assertEquals(listOf(4, 5), adapter(activity).data.map { it.star })
        // the bad tab goes back to its grey look
        assertEquals(color(R.color.common_gray_90), textColor(activity, R.id.tvCommentBad))

        // The count is taken after the good filter has loaded, so any further reload would raise
        // it.
        val sent = backend.requestsTo("v1.0/comment").size
        Thread.sleep(1100) // clicks are throttled to one a second
        activity.findViewById<View>(R.id.tvCommentGood).performClick()
        idleMain()
        // the selected tab again: nothing reloads
        assertEquals(sent, backend.requestsTo("v1.0/comment").size)
    }

    @Test
    fun theImageFilterOpensOnItsTabAndATappedImageOpensTheViewer() {
        AuthorityTool.clearToken()
        val activity = open(101, CommentType.IMAGE)
        waitFor { adapter(activity).data.size == 1 }
        // The type passed to the route picks both the first request and the selected tab: IMAGE
        // sends 3 and makes the image tab white.
        assertEquals("3", lastType())
        assertEquals(color(R.color.common_white), textColor(activity, R.id.tvCommentImage))
        assertEquals(color(R.color.common_green_12), textColor(activity, R.id.tvCommentAll))

        val row = list(activity).row(0)
        assertEquals("王**", row.text(R.id.tvUserName))
        assertEquals("非常满意", row.text(R.id.tvStarDesc))
        val images = row.findViewById<RecyclerView>(R.id.rvImage)
        assertEquals(View.VISIBLE, images.visibility)
        // Tapping the row's first thumbnail opens the viewer with the row's image URLs, built on
        // the backend host, and the index of the tapped image.
        images.row(0).performClick()
        val viewer = nextStarted(ImageViewerActivity::class.java)
        assertEquals(arrayListOf(backend.host + "/static/comment/1.jpg"), viewer.getSerializableExtra("image_path_list"))
        assertEquals(0, viewer.getIntExtra("index", -1))
    }

    @Test
    fun aShopWithoutCommentsShowsTheEmptyState() {
        AuthorityTool.clearToken()
        val activity = open(103, CommentType.ALL)
        // The lookup is nullable, so the condition stays false instead of failing until the empty
        // view is present.
        waitFor { activity.findViewById<View?>(R.id.tvEmpty)?.visibility == View.VISIBLE }
        assertEquals("暂无评价", activity.findViewById<TextView>(R.id.tvEmpty).text.toString())
        // With no comments the average still shows, as 0.0, rather than being hidden.
        assertEquals("0.0", activity.findViewById<TextView>(R.id.tvScore).text.toString())
    }
}
