// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by Maven Central): the ijkplayer
// manager; only its log level setting, which is recorded.
package com.shuyu.gsyvideoplayer.player

class IjkPlayerManager {
    companion object {
        private var level = 0

        val logLevel: Int
            get() = level

        fun setLogLevel(logLevel: Int) {
            level = logLevel
        }
    }
}
