/*
 * Provider base whose empty init lets implementers skip IProvider's initialisation hook.
 */
package com.dorromex.lib.route

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

interface IServiceProvider : IProvider {
    override fun init(context: Context) {
    }
}
