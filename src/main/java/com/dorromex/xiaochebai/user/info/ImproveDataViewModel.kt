/*
 * Holds the user's avatar choice and runs the WeChat sync and profile-save requests for the
 * improve-data screen. The avatar is kept either as a local Uri from the photo dialog or as a
 * remote URL from WeChat. Whichever was set last clears the other, so a save sends the latest
 * choice. Saving checks the nickname, uploads a local Uri first if one is set, then updates the
 * user info and posts finishEvent. Each request is registered with both addDisposable and
 * addViewDisposable.
 */
package com.dorromex.xiaochebai.user.info

import android.net.Uri
import com.dorromex.lib.lifecycle.extension.post
import com.dorromex.lib.lifecycle.livedata.VersionLiveData
import com.dorromex.lib.social.api.LoginProvider.LoginCallback
import com.dorromex.lib.social.login.SocialLogin
import com.dorromex.lib.util.ResourcesUtil
import com.dorromex.xiaochebai.common.constant.UploadImageType
import com.dorromex.xiaochebai.common.lifecycle.BaseEventViewModel
import com.dorromex.xiaochebai.common.tool.UploadImageTool
import com.dorromex.xiaochebai.user.R
import com.dorromex.xiaochebai.user.api.UserApi
import com.dorromex.xiaochebai.user.event.UserInfoEvents
import com.dorromex.xiaochebai.user.entity.WeChatUserEntity

class ImproveDataViewModel : BaseEventViewModel() {
    /**
     * Posted with the fetched WeChat profile so the activity can fill in the avatar, nickname and
     * gender.
     */
    val weChatUserEvent = VersionLiveData<WeChatUserEntity>()

    /**
     * After either setter runs, at most one of avatarUrl and avatarUri is non-null.
     */
    private var avatarUrl: String? = null
    private var avatarUri: Uri? = null

    fun syncWeChatInfo() {
        SocialLogin.weChat.login(object : LoginCallback {
            override fun onSuccess(code: String) {
                loadWeChatUserInfo(code)
            }

            override fun onFailure(errCode: Int, message: String) {
                // Only error code 3 produces a toast; every other login failure is ignored
                // silently.
                if (errCode == 3) {
                    showToast(message)
                }
            }

        })
    }

    fun setSelectedAvatar(uri: Uri) {
        avatarUri = uri
        avatarUrl = null
    }

    private fun loadWeChatUserInfo(authCode: String) {
        showLoading()
        UserApi.fetchWeChatUser(authCode).setSuccessListener {
            // Clearing the picked Uri lets the WeChat image URL replace a photo chosen earlier.
            avatarUri = null

            avatarUrl = it.headImgUrl
            weChatUserEvent.post(it)
        }.setErrorListener { code, message ->
            showToast(message)
        }.setCompleteListener {
            dismissLoading()
        }.executeWithLoading()?.apply {
            addDisposable(this)
            addViewDisposable(this)
        }
    }

    fun saveProfile(nickname: String, isMale: Boolean) {
        checkInput(nickname, isMale)
    }

    private fun checkInput(nickname: String, isMale: Boolean) {
        // The nickname is rejected only on an exact match with this single string resource, and
        // that check runs before the empty check.
        if (nickname == ResourcesUtil.getString(R.string.user_nickname_sensitive_word)) {
            showToastById(R.string.user_nickname_wrong)
            return
        }

        if (nickname.isEmpty()) {
            showToastById(R.string.user_please_input_nickname)
            return
        }

        showLoading()
        // With a picked Uri, the first URL returned by the upload becomes the avatar; without one,
        // avatarUrl is sent as it is, which may be null.
        avatarUri?.let {
            UploadImageTool.upload(
                UploadImageType.AVATAR,
                listOf(it),
                successBlock = {
                    updateUserInfo(it.first(), nickname, isMale)
                },
                failBlock = {
                    showToast(it)
                    dismissLoading()
                }
            ).apply {
                addDisposable(this)
                addViewDisposable(this)
            }
        } ?: let {
            updateUserInfo(avatarUrl, nickname, isMale)
        }
    }

    private fun updateUserInfo(avatarUrl: String?, nickname: String, isMale: Boolean) {
        UserApi.updateUserInfo(avatarUrl, nickname, isMale).setSuccessListener {
            // Other listeners are notified through UserInfoEvents before finishEvent closes the
            // screen.
            UserInfoEvents.updateSuccessEvent.post(Unit)
            finishEvent.post(Unit)
        }.setErrorListener { code, message ->
            showToast(message)
        }.setCompleteListener {
            dismissLoading()
        }.executeWithLoading()?.apply {
            addDisposable(this)
            addViewDisposable(this)
        }
    }
}
