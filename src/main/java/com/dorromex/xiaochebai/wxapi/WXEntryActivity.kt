/*
 * Gives the WeChat SDK its callback activity in the wxapi package.
 */
package com.dorromex.xiaochebai.wxapi

import com.dorromex.lib.social.WeChatHandlerActivity

class WXEntryActivity : WeChatHandlerActivity()
