/*
 * Keeps a process-wide list of Activities, filled by addActivity and drained by removeActivity,
 * plus a current Activity that is set separately and never added to the list. finishAllActivities
 * and exit finish every listed Activity, and exit also finishes the current one.
 */
package com.dorromex.lib.activity

import android.annotation.SuppressLint
import android.app.Activity
import java.util.LinkedList

/**
 * Activity栈，负责管理所有开启的Activity，方便统一管理
 */
@SuppressLint("StaticFieldLeak")
object ActivityStack {
    // 保存当前最新活动的Activity
    private var mCurAct: Activity? = null
    // 用来保存所有开启的Activity
    private val mActStack = LinkedList<Activity>()

    fun getCurrentActivity() = mCurAct

    fun setCurrentActivity(act: Activity?) {
        mCurAct = act
    }

    /**
     * 将创建的Activity加入栈中
     */
    fun addActivity(activity: Activity) {
        mActStack.add(activity)
    }

    /**
     * 将销毁的Activity移除栈中
     */
    fun removeActivity(activity: Activity): Boolean {
        return mActStack.remove(activity)
    }

    /**
     * 结束所有的Activity
     */
    fun finishAllActivities() {
        mActStack.forEach {
            it.finish()
        }
        // Clearing after the loop drops every reference at once, so a later removeActivity for one
        // of these Activities returns false.
        mActStack.clear()
    }

    /**
     * 退出应用程序
     */
    fun exit() {
        //关闭所有的Activity
        finishAllActivities()
        //关闭当前活动的Activity
        mCurAct?.finish()
        mCurAct = null
    }

    /**
     * 获取当前栈顶Activity
     */
    fun getTopActivity(): Activity? {
        // The most recently added Activity counts as the top; with an empty list the separately
        // set current Activity is returned, which may be null.
        return if (mActStack.size > 0) mActStack.last else mCurAct
    }
}
