package com.dorromex.xiaochebai.order.live

import android.os.Bundle
import com.dorromex.lib.businessweak.observe.observeText
import com.dorromex.lib.businessweak.observe.observeValue
import com.dorromex.lib.route.RouteExtras
import com.dorromex.lib.util.StatusBarUtil
import com.dorromex.xiaochebai.common.lifecycle.BaseLifecycleActivity
import com.dorromex.xiaochebai.order.R
import com.shuyu.gsyvideoplayer.d.a
import com.shuyu.gsyvideoplayer.h.d_2
import com.shuyu.gsyvideoplayer.h.e_2
import kotlinx.android.synthetic.main.order_activity_station_live.*

class StationLiveActivity : BaseLifecycleActivity<StationLiveViewModel>() {
    override fun getLayoutId(): Int {
        return R.layout.order_activity_station_live
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        StatusBarUtil.setStatusBarColor(this, R.color.common_white)
        StatusBarUtil.setLightStatusBar(window, true)

        e_2.b(d_2::class.java)
        d_2.j(8)
        // Controls are hidden before any stream is built. VideoPlayer hides them again on every
        // state change.
        videoPlayer.hideControls()
    }

    override fun readArguments(bundle: Bundle?) {
        super.readArguments(bundle)
        // The station id must be set here, before loadData requests the stream.
        viewModel.stationId = RouteExtras(this).getString("sn")
    }

    override fun loadData() {
        super.loadData()
        viewModel.loadStationLiveData()
    }

    override fun observeLiveData() {
        super.observeLiveData()
        observeValue(this, viewModel.addressLiveData) {
            playUrl(it)
        }
        observeText(this, viewModel.cameraNameLiveData, tvCameraName)
    }

    private fun playUrl(url: String) {
        a().apply {
            setIsTouchWiget(false)
            setRotateViewAuto(false)
            setShowFullAnimation(false)
            setNeedLockFull(false)
            setCacheWithPlay(false)
            setUrl("rtsp://${url}/h264")
        }.build(videoPlayer)
        // The start button is hidden, so playback is started by a programmatic click.
        videoPlayer.startButton.performClick()
    }

    override fun onPause() {
        // The stream pauses while the screen is hidden and resumes on return.
        videoPlayer.currentPlayer.onVideoPause()
        super.onPause()
    }

    override fun onResume() {
        videoPlayer.currentPlayer.onVideoResume()
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.currentPlayer.release()
    }

    override fun onBackPressed() {
        // The callback is cleared before leaving, so player callbacks stop reaching the finishing
        // activity.
        videoPlayer.setVideoAllCallBack(null)
        super.onBackPressed()
    }

}
