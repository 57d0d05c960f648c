/*
 * Shows one message list, chosen by the list type and title taken from the launching intent, using
 * the paging base class for requests and MessageAdapter for rows. Route extras are stored in the
 * view model before initData reads the title. A new intent replaces them, clears the adapter and
 * refreshes. The view model decides the home button's text and visibility, and it emits selection
 * events that this activity turns into navigation through services looked up at run time. Push
 * notifications and update events feed back into the view model and trigger a list refresh.
 */
package com.dorromex.xiaochebai.message

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Space
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorromex.lib.businessweak.observe.observeBus
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.net.request.RequestCall
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.common.paging.BasePagingActivity
import com.dorromex.xiaochebai.common.route.CommonRoute
import com.dorromex.xiaochebai.message.api.MessageRepository
import com.dorromex.xiaochebai.message.entity.MessageEntity
import com.dorromex.xiaochebai.message.entity.MessageListEntity
import com.dorromex.xiaochebai.order.provider.IOrderService
import com.dorromex.xiaochebai.push.provider.IPushService
import com.dorromex.xiaochebai.service.provider.IServiceService
import com.dorromex.xiaochebai.shop.provider.IShopService
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.message_activity_message_list.*

@Route(path = "/message/messageList")
class MessageListActivity : BasePagingActivity<MessageViewModel, MessageListEntity, MessageEntity>() {

    // Called from both initArguments and onNewIntent, so each intent overwrites the list type and
    // title held by the view model.
    private fun parseIntent(intent: Intent) {
        val extras = RouteExtras(intent)
        mViewModel.messageListType = extras.getString("list_type")
        mViewModel.messageListTitle = extras.getString("list_title")
    }

    override fun getLayoutId(): Int = R.layout.message_activity_message_list

    override fun getAdapter(): BaseQuickAdapter<MessageEntity, *> {
        return MessageAdapter()
    }

    override fun initView() {
        super.initView()

        (mAdapter as MessageAdapter).setImageClickListener { list, position ->
            CommonRoute.createImageViewerRoute(list, position).navigate(this)
        }
        (mAdapter as MessageAdapter).setDetailResolver { message ->
            mViewModel.getDetailButtonText(message)
        }
        mAdapter.setOnItemClickListener { _, _, position ->
            mViewModel.openOrderDetail(mAdapter.data[position])
        }
        // Only the tvFun child view triggers vehicle selection; other child clicks are ignored.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvFun) {
                mViewModel.selectVehicle(mAdapter.data[position])
            }
        }

        tvHomePage.onClick {
            mViewModel.openDetail()
        }
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        // Parsing here fills the title that initData puts into the title bar.
        parseIntent(intent)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)

        titleLayout.setTitleText(mViewModel.messageListTitle)

        // Pull-to-refresh and the load-more footer are off; reloads come only from
        // updateEvent and new intents.
        mPagingHelper.refreshEnabled = false
        // The end-of-list footer is hidden as well.
        mPagingHelper.loadMoreEndVisible = false
        // reverseLayout is true, so the first item is drawn at the bottom and the list fills
        // upward, as in a chat view.
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        // A full-width 20dp Space added as a header is adapter position 0, so with the reversed
        // layout it pads the bottom edge.
        val space = Space(this)
        space.layoutParams = ViewGroup.LayoutParams(
            ScreenUtils.getScreenWidth(),
            ResourcesUtil.getDimensionPixelSize(R.dimen.dp_20)
        )
        mAdapter.addHeaderView(space)

        // The title button and the adapter's vehicle mode both derive from the list type just
        // parsed; onNewIntent repeats these steps for a new type.
        mViewModel.refreshTitleButton()
        (mAdapter as MessageAdapter).setVehicleMode(mViewModel.isVehicleMessage())
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        // Subscribes only if a push service is registered; without one, push notifications never
        // reach the view model.
        RouteManager.getService(IPushService::class.java)?.getPushNotifyEvent()?.let { bus ->
            observeBus(bus) {
                mViewModel.onPushNotify(it)
            }
        }
        // The 49dp bottom margin keeps the list clear of the home button while it is shown and
        // drops to 0 when the button is hidden.
        observeValue(mViewModel.homeButtonVisibility) {
            tvHomePage.isVisible = it
            viewDivider.isVisible = it

            statusLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = if (it) ResourcesUtil.getDimensionPixelSize(R.dimen.dp_49) else 0
            }
        }
        observeValue(mViewModel.homeTitle) {
            tvHomePage.setText(it)
        }
        // Each selection event carries a pair whose two values become the route arguments; if the
        // target service is not registered, no navigation happens.
        observeValue(mViewModel.vehicleSelectedEvent) {
            RouteManager.getService(IServiceService::class.java)
                ?.createServiceRoute(it.first, it.second)
                ?.navigate(this)
        }
        observeValue(mViewModel.shopSelectedEvent) {
            RouteManager.getService(IShopService::class.java)
                ?.toShopHome(it.first, it.second)
                ?.navigate(this)
        }
        observeValue(mViewModel.orderSelectedEvent) {
            RouteManager.getService(IOrderService::class.java)
                ?.buildOrderRoute(it.first, it.second, false, 0)
                ?.navigate(this)
        }
        // Update events reload from the first page; this and onNewIntent are the only refresh
        // triggers set up here.
        observeValue(mViewModel.updateEvent) {
            mPagingHelper.refresh()
        }
    }

    override fun createRequest(isRefresh: Boolean): RequestCall<MessageListEntity> {
        // The request is the same for refresh and load-more: only the list type is passed, with no
        // page argument.
        return MessageRepository.getMessageList(mViewModel.messageListType)
    }

    override fun handleResult(isRefresh: Boolean, data: MessageListEntity): Boolean {
        // read() runs only on refreshes, before the base class handles the data, whose result is
        // returned unchanged.
        if (isRefresh) {
            mViewModel.read()
        }
        return super.handleResult(isRefresh, data)
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)

        parseIntent(newIntent)
        titleLayout.setTitleText(mViewModel.messageListTitle)
        mViewModel.refreshTitleButton()
        (mAdapter as MessageAdapter).setVehicleMode(mViewModel.isVehicleMessage())
        // Clearing the old rows first keeps the previous list's messages from showing under the
        // new title while the refresh loads.
        mAdapter.setNewData(arrayListOf())
        mPagingHelper.refresh()
    }
}
