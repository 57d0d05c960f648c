// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by Maven Central): the player
// view. A renderer is a device part, so nothing is decoded or drawn: the view records the url the
// option builder gave it and a play state. A click on the start button plays (preparing, then
// prepared and playing at once); onVideoPause/onVideoResume/release move the state.
package com.shuyu.gsyvideoplayer.video

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

open class StandardGSYVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class State { IDLE, PREPARING, PLAYING, PAUSED, RELEASED }

    protected val mStartButton: View = ImageView(context)

    protected val mTopContainer: ViewGroup = FrameLayout(context)

    protected val mBottomContainer: ViewGroup = FrameLayout(context)

    /** The url set by GSYVideoOptionBuilder.build. */
    var playUrl: String? = null
        private set

    var state = State.IDLE
        private set

    val startButton: View
        get() = mStartButton

    /** The player that plays; this view itself (no full-screen copy). */
    val currentPlayer: StandardGSYVideoPlayer
        get() = this

    init {
        addView(mTopContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        addView(mBottomContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        addView(mStartButton, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        mStartButton.setOnClickListener { startPlay() }
    }

    internal fun setUp(url: String?) {
        playUrl = url
        state = State.IDLE
    }

    private fun startPlay() {
        if (playUrl == null || state == State.PLAYING) {
            return
        }
        state = State.PREPARING
        changeUiToPreparingShow()
        onPrepared()
    }

    open fun onPrepared() {
        state = State.PLAYING
        changeUiToPlayingShow()
    }

    fun onVideoPause() {
        if (state == State.PLAYING || state == State.PREPARING) {
            state = State.PAUSED
        }
    }

    fun onVideoResume() {
        if (state == State.PAUSED) {
            state = State.PLAYING
            changeUiToPlayingShow()
        }
    }

    fun release() {
        state = State.RELEASED
    }

    /** The stand-in makes no callbacks, so the callback is not kept. */
    fun setVideoAllCallBack(callBack: VideoAllCallBack?) {}

    /** Double-tap hook (the stand-in has no gesture detection): pauses or resumes. */
    protected open fun touchDoubleUp() {
        if (state == State.PAUSED) onVideoResume() else onVideoPause()
    }

    // UI hooks called on the state changes; the stand-in draws no controls of its own.

    protected open fun changeUiToPreparingShow() {}

    protected open fun changeUiToPlayingShow() {}

    protected open fun changeUiToPlayingBufferingShow() {}
}
