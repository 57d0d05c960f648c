package com.dorromex.xiaochebai.message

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
import com.dorromex.xiaochebai.message.entity.MessageEntityRef
import com.dorromex.xiaochebai.order.provider.IOrderService
import com.dorromex.xiaochebai.push.provider.IPushService
import com.dorromex.xiaochebai.service.provider.IServiceService
import com.dorromex.xiaochebai.shop.provider.IShopService
import com.blankj.utilcode.util.n
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.android.synthetic.main.message_activity_message_list.*

class MessageListActivity : BasePagingActivity<MessageViewModel, MessageEntityRef, MessageEntity>() {

    // Shared by first launch and onNewIntent so a reused activity switches to the new list type
    // and title.
    private fun parseIntent(intent: Intent) {
        val extras = RouteExtras(intent)
        viewModel.messageCode = extras.getParcelable("list_type")
        viewModel.shopName = extras.getParcelable("list_title")
    }

    override val layoutId: Int
        get() = R.layout.message_activity_message_list

    override fun getAdapter(): BaseQuickAdapter<MessageEntity, *> {
        return MessageAdapter()
    }

    override fun initView() {
        super.initView()

        (mAdapter as MessageAdapter).setImageClickListener { list, position ->
            CommonRoute.createImageViewerRoute(list, position).navigate(this)
        }
        (mAdapter as MessageAdapter).setDetailResolver { message ->
            viewModel.resolveViolationDetail(message)
        }
        // Clicks on a row and on its tvFun child go to different view model actions.
        mAdapter.setOnItemClickListener { _, _, position ->
            viewModel.openOrder(mAdapter.data[position])
        }
        mAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvFun) {
                viewModel.selectVehicle(mAdapter.data[position])
            }
        }

        tvHomePage.onClick {
            viewModel.openDetail()
        }
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        parseIntent(intent)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)

        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)

        titleLayout.setTitleText(viewModel.shopName)

        // Pull-to-refresh and the load-more footer are off; reloads come only from
        // listRefreshEvent and new intents.
        pagingHelper.setRefreshEnabled(false)
        pagingHelper.setLoadMoreEndVisible(false)
        // Reversed layout draws the newest item at the bottom, like a chat; the header space
        // therefore sits at the bottom too.
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        val space = Space(this)
        space.layoutParams = ViewGroup.LayoutParams(
            n.b(),
            ResourcesUtil.getDimenPixelSize(R.dimen.dp_20)
        )
        mAdapter.addHeaderView(space)

        viewModel.refreshHomeState()
        (mAdapter as MessageAdapter).setVehicleMode(viewModel.isVehicleMessage())
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        // Push events are observed only when a push service is registered.
        RouteManager.getService(IPushService::class.java)?.pushBus?.let { bus ->
            observeBus(bus) {
                viewModel.onPushReceived(it)
            }
        }
        // The status layout gets a 49 dp bottom margin while the home button shows, so the list is
        // not hidden behind it.
        observeValue(viewModel.homeButtonVisible) {
            tvHomePage.isVisible = it
            viewDivider.isVisible = it

            statusLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = if (it) ResourcesUtil.getDimenPixelSize(R.dimen.dp_49) else 0
            }
        }
        observeValue(viewModel.homeTitleRes) {
            tvHomePage.setText(it)
        }
        observeValue(viewModel.vehicleEvent) {
            RouteManager.getService(IServiceService::class.java)
                ?.createServiceRoute(it.first, it.second)
                ?.navigate(this)
        }
        observeValue(viewModel.shopEvent) {
            RouteManager.getService(IShopService::class.java)
                ?.toShopHome(it.first, it.second)
                ?.navigate(this)
        }
        observeValue(viewModel.orderEvent) {
            RouteManager.getService(IOrderService::class.java)
                ?.buildOrderRoute(it.first, it.second, false, 0)
                ?.navigate(this)
        }
        observeValue(viewModel.listRefreshEvent) {
            pagingHelper.refresh()
        }
    }

    override fun createRequest(isRefresh: Boolean): RequestCall<MessageEntityRef> {
        return MessageRepository.getMessageList(viewModel.messageCode)
    }

    // Messages are marked read only on a refresh, not when later pages load.
    override fun onDataLoaded(isRefresh: Boolean, data: MessageEntityRef): Boolean {
        if (isRefresh) {
            viewModel.markAsRead()
        }
        return super.onDataLoaded(isRefresh, data)
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)

        // Title, home state and vehicle mode must all follow the new intent before the list is
        // cleared and reloaded, or old rows would render with new settings.
        parseIntent(newIntent)
        titleLayout.setTitleText(viewModel.shopName)
        viewModel.refreshHomeState()
        (mAdapter as MessageAdapter).setVehicleMode(viewModel.isVehicleMessage())
        mAdapter.setNewData(arrayListOf())
        pagingHelper.refresh()
    }
}
