/*
 * Runs the payment screen. initArguments copies the route extras into the view model, and the two
 * channel rows set its checked flag. The highlighting and the button label are redrawn from
 * checkedLiveData. The pay button asks the view model for parameters, which come back on
 * payParamEvent and go to the WeChat or Alipay SDK with one shared callback. Success posts
 * paySuccessEvent with the order id and moves to the success screen. Failure stacks
 * PayFailActivity on top, and closePayEvent from there finishes this screen.
 */
package com.dorromex.xiaochebai.pay.pay

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.StringRes
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.businessweak.observe.observeBus
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.social.api.ResultCallback
import com.dorromex.lib.social.pay.SocialPay
import com.dorromex.lib.util.BackgroundUtil
import com.dorromex.lib.util.Money
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomButton
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.pay.R
import com.dorromex.xiaochebai.pay.event.PayEvent
import com.dorromex.xiaochebai.pay.route.PayRoutes

@Route(path = "/pay/pay")
class PayActivity : BaseLifecycleActivity<PayViewModel>() {

    override fun getLayoutId(): Int {
        return R.layout.pay_activity_pay
    }
    /**
     * A single callback is created on first use and reused for every payment attempt, on either
     * channel.
     */
    private val mPayCallback by lazy { createPayCallback() }

    private fun createPayCallback(): ResultCallback {
        return object : ResultCallback {
            override fun onSuccess() {
                // The order id is posted before navigating, so listeners learn of the payment even
                // though this screen is about to finish.
                PayEvent.paySuccessEvent.post(mViewModel.orderId)
                toPaySuccess()
            }

            /**
             * A failed or cancelled payment shows the fail screen over this one: pay again returns
             * here, close closes both.
             */
            override fun onFailure() {
                startActivity(Intent(this@PayActivity, PayFailActivity::class.java))
            }
        }
    }

    /**
     * Selected style: a green rounded background with a dp_12 radius and a green check icon.
     */
    private fun highlightChannel(container: View, icon: ImageView) {
        container.background = BackgroundUtil.createRoundedDrawable(R.color.common_green_12_10, R.dimen.dp_12)
        icon.setImageResource(R.drawable.common_selected_green_20)
    }

    private fun unhighlightChannel(container: View, icon: ImageView) {
        container.background = BackgroundUtil.createRoundedDrawable(R.color.common_gray_F7_75, R.dimen.dp_12)
        icon.setImageResource(R.drawable.common_rb_unselected_gray_20)
    }

    /**
     * Fills the channel's format string with the view model's price through
     * Money.formatYuanNoSpace, so the button reads the amount for the chosen channel.
     */
    private fun setPriceText(@StringRes stringResId: Int) {
        val button = findViewById<CustomButton>(R.id.btnPay)
        val tips = String.format(ResourcesUtil.getString(stringResId), Money.formatYuanNoSpace(mViewModel.price))
        button.text = tips
    }

    /**
     * Each branch highlights one channel, unhighlights the other and picks that channel's price
     * label. The two rows therefore never show as selected together.
     */
    private fun selectPayChannel(isWeChatSelected: Boolean) {
        if (isWeChatSelected) {
            val container = findViewById<FrameLayout>(R.id.flWeChat)
            val icon = findViewById<ImageView>(R.id.ivWeChatSelected)
            highlightChannel(container, icon)

            val containerAlipay = findViewById<FrameLayout>(R.id.flAliPay)
            val iconAlipay = findViewById<ImageView>(R.id.ivAlipaySelected)
            unhighlightChannel(containerAlipay, iconAlipay)

            setPriceText(R.string.pay_we_chat_price)
        } else {
            val container = findViewById<FrameLayout>(R.id.flAliPay)
            val icon = findViewById<ImageView>(R.id.ivAlipaySelected)
            highlightChannel(container, icon)

            val containerWeChat = findViewById<FrameLayout>(R.id.flWeChat)
            val iconWeChat = findViewById<ImageView>(R.id.ivWeChatSelected)
            unhighlightChannel(containerWeChat, iconWeChat)

            setPriceText(R.string.pay_alipay_price)
        }
    }

    private fun toPaySuccess() {
        // The success screen receives shop id, order id and box data, and this screen closes when it
        // starts.
        PayRoutes.paySuccessRoute(mViewModel.shopId, mViewModel.orderId, mViewModel.openBoxEntity).navigate(this) {
            finish()
        }
    }

    /**
     * Clicks only change mViewModel.checked. They do not touch the views, and redrawing is left to
     * the checkedLiveData observer.
     */
    override fun initListeners() {
        super.initListeners()
        findViewById<FrameLayout>(R.id.flWeChat).onClick {
            mViewModel.checked = true
        }
        findViewById<FrameLayout>(R.id.flAliPay).onClick {
            mViewModel.checked = false
        }

        findViewById<CustomButton>(R.id.btnPay).onClick {
            mViewModel.payOrder()
        }
    }

    /**
     * Reads shop_id, order_id, price and open_box from the route. toPaySuccess and the price label
     * read these values later.
     */
    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        val extras = RouteExtras(this)
        mViewModel.run {
            shopId = extras.getInt("shop_id")
            orderId = extras.getString("order_id")
            price = extras.getInt("price")
            openBoxEntity = extras.getParcelable("open_box")
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        StatusBarUtil.setNavBarVisible(window, true)
        // WeChat is drawn as selected before any value arrives from checkedLiveData.
        selectPayChannel(true)
    }

    override fun loadData() {
        super.loadData()
        mViewModel.updatePayState()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        // When needPayLiveData is false, the whole llRoot layout is hidden.
        observeValue(mViewModel.needPayLiveData) {
            findViewById<LinearLayout>(R.id.llRoot).visibility = if (it) View.VISIBLE else View.GONE
        }

        observeValue(mViewModel.checkedLiveData) {
            selectPayChannel(it)
        }

        // This reaches the success screen straight from the view model, without going through the
        // SDK callback.
        observeValue(mViewModel.paySuccessEvent) {
            toPaySuccess()
        }

        // PayFailActivity posts closePayEvent from its back and close actions, so this screen
        // finishes along with it.
        observeBus(PayEvent.closePayEvent) {
            finish()
        }

        // The event holds a channel flag and the parameters. WeChat gets them converted with
        // toWeChatPayParam, and Alipay gets the raw params.
        observeValue(mViewModel.payParamEvent) { (isWeChat, payParams) ->
            if (isWeChat) {
                SocialPay.weChat.pay(this@PayActivity, payParams.toWeChatPayParam(), mPayCallback)
            } else {
                SocialPay.alipay.pay(this@PayActivity, payParams.params, mPayCallback)
            }
        }
    }
}
