package com.dorromex.xiaochebai.h5.view

/**
 * Concrete, non-open activity that uses all of DefaultH5Activity's behaviour unchanged.
 */
class H5Activity : DefaultH5Activity()
