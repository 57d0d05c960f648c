/*
 * Registers the default web page screen under the router path /h5/activity and adds no behavior of
 * its own.
 */
package com.dorromex.xiaochebai.h5.view

import com.alibaba.android.arouter.facade.annotation.Route

@Route(path = "/h5/activity")
class H5Activity : DefaultH5Activity()
