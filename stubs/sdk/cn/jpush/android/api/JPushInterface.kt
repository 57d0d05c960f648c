// Stand-in for the JPush SDK (cn.jpush.android): not served by Maven Central, and push delivery is
// a service that is not rebuilt. It only records what the app asked for (readable by tests);
// nothing is registered or delivered.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    var debugEnabled = false
        private set
    var isInitialized = false
        private set
    // The last alias asked for through setAlias, with its sequence.
    var alias: String? = null
        private set
    var aliasSequence = 0
        private set

    fun setDebugMode(debug: Boolean) {
        debugEnabled = debug
    }

    /**
     * Only sets a flag; the real init starts the push service.
     */
    fun init(context: Context) {
        isInitialized = true
    }

    // No result comes back on its own; a test plays it to the receiver's onAliasOperatorResult.
    fun setAlias(context: Context, sequence: Int, alias: String) {
        this.alias = alias
        aliasSequence = sequence
    }

    // The stand-in never shows a notification, so there is nothing to clear.
    fun clearAllNotifications(context: Context) {
    }
}
