/*
 * Collects a nickname, gender and optional avatar and hands them to ImproveDataViewModel, which
 * performs the sync and save. Click listeners send user input into view-model calls, and observers
 * write fetched WeChat profile data back into the same avatar, nickname and gender views. The
 * screen leaves through toMain on back, on "later", or when the view model posts finishEvent. Each
 * finish replaces the exit transition with a slide to the bottom.
 */
package com.dorromex.xiaochebai.user.info

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import com.dorromex.lib.activity.ActivityStack
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.lib.extension.gone
import com.dorromex.lib.extension.load
import com.dorromex.lib.extension.onClick
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.lib.widget.CustomButton
import com.dorromex.lib.widget.CustomTextView
import com.dorromex.xiaochebai.common.dialog.GetPhotoDialog
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.common.provider.IMainService
import com.dorromex.xiaochebai.common.widget.TitleLayout
import com.dorromex.xiaochebai.user.R

@Route(path = "/user/improveData")
class ImproveDataActivity : BaseLifecycleActivity<ImproveDataViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.user_activity_improve_data
    }

    override fun initListeners() {
        super.initListeners()

        findViewById<TitleLayout>(R.id.titleLayout).setOnBackClickListener {
            toMain()
        }

        findViewById<ImageView>(R.id.ivAvatar).onClick {
            // Only the first Uri of the dialog's result is used; it is stored in the view model
            // before it is displayed, so a later save uploads this picture.
            GetPhotoDialog().show(supportFragmentManager, 1) {
                mViewModel.setSelectedAvatar(it.first())
                findViewById<ImageView>(R.id.ivAvatar).load(it.first())
                // The camera badge is hidden once a picture is chosen, and nothing here shows it
                // again.
                gone(findViewById(R.id.ivAvatarCamera))
            }
        }

        findViewById<CustomTextView>(R.id.tvImproveLater).onClick {
            toMain()
        }

        findViewById<CustomTextView>(R.id.tvWechatSync).onClick {
            mViewModel.syncWeChatInfo()
        }

        // Gender is sent as one boolean, so any state where the male button is unchecked is saved
        // as not male.
        findViewById<CustomButton>(R.id.btnSave).onClick {
            mViewModel.saveProfile(
                findViewById<EditText>(R.id.etNickname).text.toString(),
                findViewById<RadioButton>(R.id.rbMale).isChecked
            )
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        StatusBarUtil.setStatusBarColorRes(this, R.color.common_gray_F1)
        StatusBarUtil.setNavBarVisible(window, true)
    }

    override fun onViewModelReady() {
        super.onViewModelReady()

        // The view model posts finishEvent only after a successful profile update, so saving
        // leaves the screen the same way "later" does.
        observeValue(mViewModel.finishEvent) {
            toMain()
        }

        observeValue(mViewModel.weChatUserEvent) {
            findViewById<ImageView>(R.id.ivAvatar).load(
                it.headImgUrl,
                R.drawable.common_user_avatar_default,
                R.drawable.common_user_avatar_default
            )
            // The WeChat nickname is cut to its first 16 characters, and the cursor is then placed
            // at the end of the text.
            findViewById<EditText>(R.id.etNickname).setText(it.nickname.take(16))
            findViewById<EditText>(R.id.etNickname).setSelection(findViewById<EditText>(R.id.etNickname).length())
            // WeChat sex values 0 and 1 both check the male button; any other value unchecks it
            // without checking another button.
            findViewById<RadioButton>(R.id.rbMale).isChecked = it.sex == 0 || it.sex == 1
        }
    }

    // Without a current activity, open the main screen first and finish afterwards
    private fun toMain() {
        if (ActivityStack.getCurrentActivity() == null) {
            RouteManager.getService(IMainService::class.java)?.getMainRoute()?.navigate(this) {
                finish()
            }
        } else {
            finish()
        }
    }

    /**
     * No enter animation is used, and the closing screen slides out to the bottom; this covers
     * every exit path, including toMain.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(0, R.anim.common_activity_slide_out_to_bottom)
    }
}
