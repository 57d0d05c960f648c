/*
 * Builds a minimal paged list screen on BasePagingActivity and checks load-more against the
 * backend's message list. NoticeListActivity supplies only an adapter and a request factory. The
 * base class decides when to call createRequest, which page to ask for and which footer state to
 * show. The test seeds 25 messages, fails one page and retries it from the footer, then checks the
 * page numbers that were sent.
 */
package com.dorromex.xiaochebai.common

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dorromex.lib.widget.recyclerview.BaseViewHolder
import com.dorromex.lib.businessweak.model.PageResponse
import com.dorromex.lib.net.HttpUtil
import com.dorromex.lib.net.request.NetRequestImpl
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.xiaochebai.common.cache.AppCache
import com.dorromex.xiaochebai.common.converter.JsonObjectConverter
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.paging.BasePagingActivity
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.common.tool.HttpTool
import com.dorromex.xiaochebai.common.widget.BaseAdapter
import com.dorromex.xiaochebai.test.AppTestRunner
import com.dorromex.xiaochebai.test.signIn
import com.dorromex.xiaochebai.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/**
 * Holds only content, the one field the adapter binds and the test compares.
 */
class Notice {
    var content = ""
}

/**
 * A concrete subclass, so JsonObjectConverter has a class to parse each page into.
 */
class NoticePage : PageResponse<Notice>()

/** A paged list screen on the framework's BasePagingActivity, over the stand-in's message list. */
class NoticeListActivity : BasePagingActivity<BaseEventViewModel, NoticePage, Notice>() {
    /**
     * Reuses an existing item layout; convert only copies the content into contentDescription.
     */
    private val noticeAdapter = object : BaseAdapter<Notice>(R.layout.common_recycle_item_image_viewer) {
        override fun convert(helper: BaseViewHolder, item: Notice) {
            helper.itemView.contentDescription = item.content
        }
    }

    override fun getAdapter(): BaseQuickAdapter<Notice, *> = noticeAdapter

    /**
     * No page parameter is set here, yet the recorded requests carry one, so it is added outside
     * this method.
     */
    override fun createRequest(isRefresh: Boolean): RequestCall<NoticePage> {
        val request = HttpUtil.get("v1.0/msg/list").addExtraParam("msg_type", "T001")
        HttpTool.applyRequestHeaders(request, true)
        return NetRequestImpl(request, JsonObjectConverter(NoticePage::class.java))
    }
}

@RunWith(AppTestRunner::class)
class PagingTest {
    private val backend = AppTestRunner.backend

    @Test
    fun pagesLoadUntilTheEndAndAFailedPageIsRetried() {
        val token = signIn("13800000003")
        // 25 messages make two full pages of 10 and a last page of 5; the first row is notice 24,
        // so the list runs newest first.
        repeat(25) { backend.addMessage(token.uid, "T001", "notice $it") }

        val activity = Robolectric.buildActivity(NoticeListActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = activity.getAdapter()
        waitFor { adapter.data.size == 10 }
        assertEquals("notice 24", adapter.data.first().content)

        // Arms a failure for the next list request; footer() then scrolls to the end, which asks
        // for page 2 and gets the fail row.
        backend.failNext("v1.0/msg/list", 20001, "busy")
        assertEquals(View.VISIBLE, footer(list, R.id.tvFail).visibility)
        assertEquals(10, adapter.data.size)

        // Clicking the fail row resends page 2, which now succeeds.
        footer(list, R.id.tvFail).performClick()
        waitFor { adapter.data.size == 20 }
        // scrolling on to the end row loads page 3, the last one
        assertEquals(View.VISIBLE, footer(list, R.id.tvEnd).visibility)
        assertEquals(25, adapter.data.size)
        assertEquals("notice 0", adapter.data.last().content)
        // The first load sends no page, the failed request and its retry both ask for page 2, and
        // the last asks for page 3.
        assertEquals(listOf(null, "2", "2", "3"), backend.requestsTo("v1.0/msg/list").takeLast(4).map { it.query["page"] })
    }

    /** Scrolls to the load-more row as a user would (which asks for the next page) and waits for its state to settle. */
    private fun footer(list: RecyclerView, id: Int): View {
        var view: View? = null
        // Each pass scrolls to the last position and lays the list out at a fixed 480x800 so the
        // footer row gets bound; the loop ends once the wanted footer view is visible.
        waitFor {
            list.scrollToPosition(list.adapter!!.itemCount - 1)
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 480, 800)
            view = list.findViewHolderForAdapterPosition(list.adapter!!.itemCount - 1)?.itemView?.findViewById(id)
            view?.visibility == View.VISIBLE
        }
        return view!!
    }
}
