/*
 * A StandardGSYVideoPlayer view that keeps its start button and top and bottom bars hidden. Each
 * UI state change it overrides (preparing, playing, buffering, prepared) first runs the parent's
 * version and then calls hideControls. Whatever the parent shows in those states is therefore
 * hidden again. Double taps do nothing.
 */
package com.dorromex.xiaochebai.order.live

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoPlayer : StandardGSYVideoPlayer {
    /**
     * Delegates with null attributes for creation in code.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    fun hideControls() {
        // mStartButton and the two containers are fields inherited from StandardGSYVideoPlayer.
        mStartButton.visibility = View.GONE
        mTopContainer.visibility = View.GONE
        mBottomContainer.visibility = View.GONE
    }

    // Double taps are ignored on the live view.
    override fun touchDoubleUp() {
    }

    override fun changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow()
        hideControls()
    }

    override fun changeUiToPlayingShow() {
        super.changeUiToPlayingShow()
        hideControls()
    }

    override fun changeUiToPreparingShow() {
        super.changeUiToPreparingShow()
        hideControls()
    }

    override fun onPrepared() {
        super.onPrepared()
        hideControls()
    }
}
