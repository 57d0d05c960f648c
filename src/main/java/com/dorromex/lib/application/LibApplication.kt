/*
 * Base Application that installs MultiDex when its base context is attached. In onCreate it sets
 * the shared context, initializes the Utils and JodaTimeAndroid libraries and the debug flag, but
 * only in the process whose name equals the package name. Subclasses choose the debug flag by
 * overriding isDebugEnabled.
 */
package com.dorromex.lib.application

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Process
import androidx.multidex.MultiDex
import com.dorromex.lib.util.AppUtil
import com.blankj.utilcode.util.Utils
import net.danlew.android.joda.JodaTimeAndroid

/**
 * 自定义的全局Application
 */
abstract class LibApplication : Application() {

    /**
     * 获取Debug状态
     */
    protected open fun isDebugEnabled() = false

    /**
     * 整个生命周期只执行一次，一般在这里做一些初始化工作，如Utils库的初始化等
     */
    override fun onCreate() {
        super.onCreate()
        // Other processes of the same app also create this Application and run onCreate; they skip
        // library setup.
        if (isMainProcess(this)) {
            initLibraries()
        }
    }

    /**
     * 初始化方法也是只执行一次，将所有依赖的工具库在此初始化
     */
    private fun initLibraries() {
        // 初始化全局Context
        AppUtil.context = this
        // 初始化Utils库
        Utils.init(this)
        // 初始化日期库
        JodaTimeAndroid.init(this)
        // 初始化Debug开关
        AppUtil.setDebug(isDebugEnabled())
    }

    /**
     * 判断是否是主进程
     */
    private fun isMainProcess(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningProcesses = activityManager.runningAppProcesses
        val mainProcessName = context.packageName
        val myPid = Process.myPid()
        // The process counts as main only if an entry has both this pid and the package name as
        // its process name; if no entry matches, it does not.
        for (processInfo in runningProcesses) {
            if (processInfo.pid == myPid && mainProcessName == processInfo.processName) {
                return true
            }
        }
        return false
    }

    /**
     * 应用里的任意四大组件创建之前都会调用此方法，此方法优先于onCreate()方法之前执行，
     * 所以一般将MultiDex.install(base)初始化放到这里，只有初始化完成后才会执行此方法之后的逻辑。
     * 可在此方法进行应用需要的初始化
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }
}
