/*
 * Service-provider contract whose single method supplies the home screen's Fragment.
 */
package com.dorromex.xiaochebai.home.provider

import androidx.fragment.app.Fragment
import com.dorromex.lib.route.IServiceProvider

interface IHomeService : IServiceProvider {
    fun createFragment(): Fragment
}
