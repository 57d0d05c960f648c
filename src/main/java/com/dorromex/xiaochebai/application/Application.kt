package com.dorromex.xiaochebai.application

import com.dorromex.lib.application.LibApplication
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.social.SocialUtil
import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.common.tool.AppEnvironment
import com.dorromex.xiaochebai.common.tool.AutoSizeSetup
import com.dorromex.xiaochebai.common.tool.CacheTool
import com.dorromex.xiaochebai.common.tool.HttpTool
import com.dorromex.xiaochebai.h5.provider.IH5Service
import com.meituan.android.walle.WalleChannelReader
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

class Application : LibApplication() {
	
	/**
	 * Runs the app-wide setup and returns whether debug mode is on, i.e. not release. The order
	 * matters: cache and environment come first because later steps read AppEnvironment.
	 */
	override fun isDebugEnabled(): Boolean {
		CacheTool.initCache()
		AppEnvironment.setEnvironment("release")

		AutoSizeSetup.configure()

		// In the dev environment the router gets its debug flag. The H5 service may be absent, in
		// which case X5 setup is skipped.
		RouteManager.initialize(this, AppEnvironment.isDev())
		RouteManager.getService(IH5Service::class.java)?.initX5Environment()

		SocialUtil.wxAppId = "YOUR_WECHAT_APP_ID"
		SocialUtil.alipayAppId = "YOUR_ALIPAY_APP_ID"

		LogUtil.init()
		// Release builds reset the log level right after init, so everything set up afterwards
		// logs at that level.
		if (AppEnvironment.isRelease()) {
			LogUtil.resetLevel()
		}

		HttpTool.initHttpClient()

		// Crash reporting and analytics are off in dev. In other non-release environments they run
		// with debug output on.
		if (!AppEnvironment.isDev()) {
			val channel = channel()
			initCrashReport(channel, !AppEnvironment.isRelease())
			initUmeng(channel, !AppEnvironment.isRelease())
		}
		
		return !AppEnvironment.isRelease()
	}
	
	/**
	 * Reads the channel that Walle wrote into the APK. An APK without channel info falls back to
	 * "dorromex".
	 */
	private fun channel(): String {
		val info = WalleChannelReader.getChannelInfo(this)
		return info?.channel ?: "dorromex"
	}
	
	/**
	 * The channel is attached through UserStrategy so crash reports can be split by distribution
	 * channel.
	 */
	private fun initCrashReport(channel: String, debug: Boolean) {
		val strategy = CrashReport.UserStrategy(this).apply {
			setAppChannel(channel)
		}
		CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", debug, strategy)
	}
	
	private fun initUmeng(channel: String, debug: Boolean) {
		
		// Logging must be set before UMConfigure.init for it to affect init output.
		UMConfigure.setLogEnabled(debug)
		
		UMConfigure.init(
			this,
			"YOUR_UMENG_APP_KEY",
			channel,
			UMConfigure.DEVICE_TYPE_PHONE, ""
		)
		
		// 选用AUTO 页面采集模式
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
	}
}
