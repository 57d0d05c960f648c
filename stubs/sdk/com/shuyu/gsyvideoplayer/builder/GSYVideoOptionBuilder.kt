// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by Maven Central): collects the
// play options; build hands the url to the player. The other options have no effect on the
// stand-in player (no gestures, rotation, full screen or cache).
package com.shuyu.gsyvideoplayer.builder

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class GSYVideoOptionBuilder {
    private var url: String? = null

    fun setIsTouchWiget(isTouchWiget: Boolean): GSYVideoOptionBuilder = this

    fun setRotateViewAuto(rotateViewAuto: Boolean): GSYVideoOptionBuilder = this

    fun setShowFullAnimation(showFullAnimation: Boolean): GSYVideoOptionBuilder = this

    fun setNeedLockFull(needLockFull: Boolean): GSYVideoOptionBuilder = this

    fun setCacheWithPlay(cacheWithPlay: Boolean): GSYVideoOptionBuilder = this

    fun setUrl(url: String): GSYVideoOptionBuilder {
        this.url = url
        return this
    }

    fun build(player: StandardGSYVideoPlayer) {
        player.setUp(url)
    }
}
