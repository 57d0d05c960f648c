/*
 * Gives WeChat Pay its result callback activity in the wxapi package.
 */
package com.dorromex.xiaochebai.wxapi

import com.dorromex.lib.social.WeChatHandlerActivity

class WXPayEntryActivity : WeChatHandlerActivity()
