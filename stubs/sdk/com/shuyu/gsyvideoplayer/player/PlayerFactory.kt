// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by Maven Central): records
// which player manager class the app chose; the stand-in player decodes nothing.
package com.shuyu.gsyvideoplayer.player

object PlayerFactory {
    private var managerClass: Class<*>? = null

    val playManager: Class<*>?
        get() = managerClass

    fun setPlayManager(playManager: Class<*>) {
        managerClass = playManager
    }
}
