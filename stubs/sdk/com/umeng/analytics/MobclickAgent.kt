// Stand-in for the Umeng analytics SDK (com.umeng.analytics): analytics is a service that is not
// rebuilt, and the real classes fail bytecode verification on the JVM. Collects and sends nothing.
package com.umeng.analytics

object MobclickAgent {
    enum class PageMode {
        AUTO
    }

    fun setPageCollectionMode(mode: PageMode) {
    }
}
