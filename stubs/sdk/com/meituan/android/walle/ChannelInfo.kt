// Stand-in for Walle's ChannelInfo (com.meituan.android.walle): not served by Maven Central.
package com.meituan.android.walle

/**
 * This stub keeps only the channel, while Walle's ChannelInfo also carries an extra-info map.
 */
class ChannelInfo(val channel: String)
