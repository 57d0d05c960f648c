// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served by Maven Central): the type of
// the player's callback; the app only clears it (setVideoAllCallBack(null)), so it has no members.
package com.shuyu.gsyvideoplayer.listener

interface VideoAllCallBack
