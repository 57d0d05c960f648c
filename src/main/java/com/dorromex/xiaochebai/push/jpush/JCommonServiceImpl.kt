/*
 * Subclasses JPush's JCommonService unchanged, giving the app its own service class.
 */
package com.dorromex.xiaochebai.push.jpush

import cn.jpush.android.service.JCommonService

class JCommonServiceImpl : JCommonService()
