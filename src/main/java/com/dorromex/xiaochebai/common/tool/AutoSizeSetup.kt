/*
 * Sets up the AutoSize screen-adaptation library with logging off and with layouts scaled through
 * millimetre subunits rather than dp or sp.
 */
package com.dorromex.xiaochebai.common.tool

import me.jessyan.autosize.AutoSizeConfig
import me.jessyan.autosize.unit.Subunits

object AutoSizeSetup {

    fun configure() {
        // 是否打开日志
        AutoSizeConfig.getInstance().setLog(false)

        AutoSizeConfig.getInstance().getUnitsManager()
                .setSupportDP(false) //暂时不使用SupportDP
                .setSupportSP(false) //暂时不使用SupportSP
                .setSupportSubunits(Subunits.MM)
    }
}
