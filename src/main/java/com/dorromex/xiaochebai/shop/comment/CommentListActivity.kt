/*
 * Shows one shop's reviews as a paged list, filtered by one of four tabs. The route extras supply
 * the shop id and the starting filter in initArguments. initData styles the tabs to match that
 * filter. Tapping another tab restyles both tabs, empties the adapter and refreshes the paging
 * helper. The paging helper then calls createRequest with the current filter, and handleResult
 * fills the score header before the base class handles the list. mCommentType is lateinit, so
 * initArguments must run before any tab styling or request reads it.
 */
package com.dorromex.xiaochebai.shop.comment

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import android.widget.TextView
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.BackgroundUtil
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.paging.BasePagingActivity
import com.dorromex.xiaochebai.common.route.CommonRoute
import com.dorromex.xiaochebai.common.widget.ScoreStarView
import com.dorromex.xiaochebai.shop.R
import com.dorromex.xiaochebai.shop.api.ShopApi
import com.dorromex.xiaochebai.shop.constant.CommentType
import com.dorromex.xiaochebai.shop.entity.CommentSummaryEntity
import com.dorromex.xiaochebai.shop.entity.ReviewEntity
import com.chad.library.adapter.base.BaseQuickAdapter

@Route(path = "/shop/commentList")
class CommentListActivity : BasePagingActivity<BaseEventViewModel, CommentSummaryEntity, ReviewEntity>() {
    /**
     * Stays 0 until initArguments reads the "sid" extra; createRequest sends whatever value it
     * holds.
     */
    private var shopId: Int = 0

    /**
     * Holds the tab currently selected, which is also the filter sent with every request. Reading
     * it before initArguments assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var mCommentType: CommentType

    /**
     * The when has no else branch, so adding a CommentType value will not compile until it gets a
     * tab view here.
     */
    private fun findTabView(type: CommentType): TextView {
        return when (type) {
            CommentType.ALL -> findViewById(R.id.tvCommentAll)
            CommentType.IMAGE -> findViewById(R.id.tvCommentImage)
            CommentType.GOOD -> findViewById(R.id.tvCommentGood)
            CommentType.BAD -> findViewById(R.id.tvCommentBad)
        }
    }

    // Moves the selection to the tapped tab and reloads the list for the new type.
    private fun updateCommentType(view: TextView, type: CommentType) {
        // Tapping the tab that is already selected changes nothing and sends no reload.
        if (type == mCommentType) {
            return
        }
        applySelectedStyle(view)
        // The old tab is restyled by its own type because BAD uses a gray unselected style while
        // the other tabs use green.
        applyUnselectedStyle(findTabView(mCommentType), mCommentType)
        // This must be assigned before refresh(), since createRequest reads mCommentType to build
        // the next request.
        mCommentType = type
        // Clearing first keeps reviews of the old type off the screen while the new request loads.
        mAdapter.setNewData(arrayListOf())
        mPagingHelper.refresh()
    }

    private fun applySelectedStyle(view: TextView) {
        view.setTextColor(ResourcesUtil.getColor(R.color.common_white))
        view.background = BackgroundUtil.createRoundedDrawable(R.color.common_green_12, R.dimen.dp_2)
    }

    /**
     * For BAD, the unselected style is gray text on a light gray background; ALL, IMAGE and GOOD
     * get green text on a faint green background.
     */
    private fun applyUnselectedStyle(view: TextView, type: CommentType) {
        when (type) {
            CommentType.BAD -> {
                view.setTextColor(ResourcesUtil.getColor(R.color.common_gray_90))
                view.background = BackgroundUtil.createRoundedDrawable(R.color.common_gray_F1, R.dimen.dp_2)
            }
            else -> {
                view.setTextColor(ResourcesUtil.getColor(R.color.common_green_12))
                view.background = BackgroundUtil.createRoundedDrawable(R.color.common_green_12_10, R.dimen.dp_2)
            }
        }
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<CustomTextView>(R.id.tvCommentAll).onClick {
            updateCommentType(findViewById(R.id.tvCommentAll), CommentType.ALL)
        }
        findViewById<CustomTextView>(R.id.tvCommentImage).onClick {
            updateCommentType(findViewById(R.id.tvCommentImage), CommentType.IMAGE)
        }
        findViewById<CustomTextView>(R.id.tvCommentGood).onClick {
            updateCommentType(findViewById(R.id.tvCommentGood), CommentType.GOOD)
        }
        findViewById<CustomTextView>(R.id.tvCommentBad).onClick {
            updateCommentType(findViewById(R.id.tvCommentBad), CommentType.BAD)
        }
        (mAdapter as CommentAdapter).setOnImageClickListener { imageList, index ->
            CommonRoute.createImageViewerRoute(imageList, index)
                .navigate(this)
        }
    }

    override fun initArguments(savedInstanceState: Bundle?) {
        super.initArguments(savedInstanceState)
        val extras = RouteExtras(this)
        shopId = extras.getInt("sid")
        // The !! throws NullPointerException if the route was opened without a "comment_type"
        // extra.
        mCommentType = extras.getSerializable<CommentType>("comment_type")!!
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)
        mStatusLayout.setEmptyLayoutId(R.layout.shop_include_comment_empty)
        // For ALL no tabs are restyled. For any other starting type, that tab gets the selected
        // style and the ALL tab gets the unselected one.
        if (mCommentType != CommentType.ALL) {
            applySelectedStyle(findTabView(mCommentType))
            applyUnselectedStyle(findViewById(R.id.tvCommentAll), CommentType.ALL)
        }
        addSpacingDecoration(R.dimen.dp_30, R.dimen.dp_15)
    }

    override fun getAdapter(): BaseQuickAdapter<ReviewEntity, *> {
        return CommentAdapter()
    }

    /**
     * isRefresh is ignored, so the request depends only on shopId and the current tab type.
     */
    override fun createRequest(isRefresh: Boolean): RequestCall<CommentSummaryEntity> {
        return ShopApi.loadComments(shopId, mCommentType)
    }

    override fun getLayoutId(): Int = R.layout.shop_activity_comment_list

    override fun handleResult(isRefresh: Boolean, data: CommentSummaryEntity): Boolean {
        // The header is rewritten on every result, load-more pages included; an average of 4.5
        // shows as "4.5" and sets the stars to 4.5.
        findViewById<CustomTextView>(R.id.tvScore).text = data.average.toString()
        findViewById<ScoreStarView>(R.id.scoreStarView).setScore(data.average)
        // List handling is left to the base class, and its return value is passed back unchanged.
        return super.handleResult(isRefresh, data)
    }
}
