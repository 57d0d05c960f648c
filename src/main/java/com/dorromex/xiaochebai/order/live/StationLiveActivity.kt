/*
 * Plays a station's live camera stream. The station id comes from the "sn" route argument, the
 * view model loads the camera address and name, and each address it posts is built into an RTSP
 * URL and started in the player. The player is paused, resumed and released along with the
 * activity's lifecycle.
 */
package com.dorromex.xiaochebai.order.live

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import com.dorromex.lib.businessweak.observe.observeText
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.order.R
import com.blankj.utilcode.util.BarUtils
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import kotlinx.android.synthetic.main.order_activity_station_live.*

@Route(path = "/order/stationLive")
class StationLiveActivity : BaseLifecycleActivity<StationLiveViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.order_activity_station_live
    }

    override fun initView() {
        super.initView()
        StatusBarUtil.setStatusBarColorRes(this, R.color.common_white)
        BarUtils.setStatusBarLightMode(window, true)

        // The Ijk player manager is set globally here, before playUrl builds any playback on
        // videoPlayer.
        PlayerFactory.setPlayManager(IjkPlayerManager::class.java)
        IjkPlayerManager.setLogLevel(8)
        // Hides the start button and both control bars from the start; VideoPlayer hides them
        // again on later state changes.
        videoPlayer.hideControls()
    }

    override fun initArguments(bundle: Bundle?) {
        super.initArguments(bundle)
        mViewModel.stationId = RouteExtras(this).getString("sn")
    }

    override fun loadData() {
        super.loadData()
        mViewModel.loadStationLiveData()
    }

    override fun onViewModelReady() {
        super.onViewModelReady()
        observeValue(mViewModel.addressLiveData) {
            playUrl(it)
        }
        observeText(mViewModel.cameraNameLiveData, tvCameraName)
    }

    private fun playUrl(url: String) {
        GSYVideoOptionBuilder().apply {
            setIsTouchWiget(false)
            setRotateViewAuto(false)
            setShowFullAnimation(false)
            setNeedLockFull(false)
            setCacheWithPlay(false)
            setUrl("rtsp://${url}/h264")
        }.build(videoPlayer)
        // Clicking the hidden start button begins playback without user input; performClick runs
        // its listener even while the view is gone.
        videoPlayer.startButton.performClick()
    }

    override fun onPause() {
        // The video is paused before the activity's own onPause runs.
        videoPlayer.currentPlayer.onVideoPause()
        super.onPause()
    }

    override fun onResume() {
        videoPlayer.currentPlayer.onVideoResume()
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released only after the base onDestroy has run.
        videoPlayer.currentPlayer.release()
    }

    override fun onBackPressed() {
        // Player callbacks are cleared before leaving, so none of them reach this activity while
        // it finishes.
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }

}
