/*
 * Logs messages either through the Logger library's pretty formatter or straight to Android's Log
 * through printLog. init registers an AndroidLogAdapter whose strategy is LogPrinter, so after
 * init the pretty output also ends in printLog under the shared tag. Every public call is first
 * checked by isLoggable against logLevel, which starts at VERBOSE and can be dropped to 0 by
 * resetLevel. logJson trims and reindents JSON before handing it to logVerbose.
 */
package com.dorromex.lib.util

import android.text.TextUtils
import android.util.Log
import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.LogStrategy
import com.orhanobut.logger.Logger
import com.orhanobut.logger.PrettyFormatStrategy
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object LogUtil {
    private var tag = "LogUtil"
    @JvmName("getTag")
    fun getTag() = tag

    /**
     * A higher number lets more through: a call logs when its level is at most logLevel, so
     * VERBOSE (5) allows everything. These are not Android's Log priorities.
     */
    private const val VERBOSE = 5
    private const val DEBUG = 4
    private const val ERROR = 1

    private var logLevel = VERBOSE

    /**
     * Flipped on each printLog call, so consecutive lines alternate between the two prefixes in
     * front of the tag, e.g. ". LogUtil" and then " .LogUtil".
     */
    private var prefixIndex = 0
    private val prefixes = arrayOf(". ", " .")

    class LogPrinter: LogStrategy {
        override fun log(i: Int, logTag: String?, message: String) {
            // Logger may pass a null tag, in which case the object's current tag is used.
            printLog(i, logTag ?: tag, message)
        }
    }

    /**
     * 初始化 LogUtil
     *
     * @param tag    日志标签
     * @param level  日志等级
     */
    fun init(tag: String = this.tag, level: Int = 3) {
        this.tag = tag
        // pretty format strategy whose output is routed through LogPrinter under the given tag
        val builder = PrettyFormatStrategy.newBuilder()
            .showThreadInfo(true)
            .methodCount(level)
            .methodOffset(2)
            .logStrategy(LogPrinter())
            .tag(tag)

        Logger.addLogAdapter(AndroidLogAdapter(builder.build()))
    }

    /**
     * 判断是否可以输出日志
     *
     * @param level 日志等级
     * @return boolean 是否可以输出
     */
    private fun isLoggable(level: Int): Boolean {
        return level <= logLevel
    }

    /**
     * 打印日志
     *
     * @param logLevel 日志等级
     * @param tag      标签
     * @param message  信息
     */
    private fun printLog(logLevel: Int, tag: String, message: String) {
        prefixIndex = prefixIndex xor 1
        Log.println(logLevel, prefixes[prefixIndex] + tag, message)
    }

    /**
     * 打印 Debug 日志
     *
     * @param msg 日志信息
     */
    fun logDebug(msg: Any, isPrettyShow: Boolean = true) {
        if (isLoggable(DEBUG)) {
            if (isPrettyShow) Logger.d(msg.toString()) else printLog(
                Log.DEBUG,
                tag,
                msg.toString()
            )
        }
    }

    /**
     * 打印 Info 日志
     *
     * @param msg 日志信息
     */
    fun logInfo(msg: Any, isPrettyShow: Boolean = true) {
        // Info shares the DEBUG check, and warnings below share the ERROR check.
        if (isLoggable(DEBUG)) {
            if (isPrettyShow) Logger.i(msg.toString()) else printLog(Log.INFO, tag, msg.toString())
        }
    }

    /**
     * 打印 Warning 日志
     *
     * @param msg 日志信息
     */
    fun logWarning(msg: Any, isPrettyShow: Boolean = true) {
        if (isLoggable(ERROR)) {
            if (isPrettyShow) Logger.w(msg.toString()) else printLog(Log.WARN, tag, msg.toString())
        }
    }

    /**
     * 打印 Error 日志
     *
     * @param msg 日志信息
     */
    fun logError(msg: Any, isPrettyShow: Boolean = true) {
        if (isLoggable(ERROR)) {
            if (isPrettyShow) Logger.e(msg.toString()) else printLog(
                Log.ERROR,
                tag,
                msg.toString()
            )
        }
    }

    /**
     * 打印 Verbose 日志
     *
     * @param msg 日志信息
     */
    fun logVerbose(msg: Any, isPrettyShow: Boolean = true) {
        if (isLoggable(VERBOSE)) {
            if (isPrettyShow) Logger.v(msg.toString()) else printLog(
                Log.VERBOSE,
                tag,
                msg.toString()
            )
        }
    }

    /**
     * 打印 Json 日志
     *
     * @param jsonStr json 格式字符串
     */
    fun logJson(jsonStr: String, isPrettyShow: Boolean = true) {
        if (isLoggable(DEBUG)) {
            if (TextUtils.isEmpty(jsonStr)) {
                logVerbose("Empty/Null json content", isPrettyShow)
                return
            }
            try {
                // The loop trims characters up to and including space from both ends: i moves
                // right to the first visible character, then length moves left to the last one.
                // For "  {"a":1} " i stops at 2 and length at 8, giving {"a":1}.
                var trimmedJson: String
                var i = 0
                var length = jsonStr.length - 1
                var startIndexFound = false
                while (i <= length) {
                    val index = if (startIndexFound) length else i
                    if (jsonStr[index] <= ' ') {
                        if (startIndexFound) length-- else i++
                    } else if (startIndexFound) {
                        break
                    } else {
                        startIndexFound = true
                    }
                }
                trimmedJson = jsonStr.subSequence(i, length + 1).toString()
                // Objects and arrays are reindented with two spaces; any other text, or JSON that
                // fails to parse, is logged as given, untrimmed.
                if (trimmedJson.startsWith("{")) {
                    trimmedJson = JSONObject(trimmedJson).toString(2)
                    logVerbose(trimmedJson, isPrettyShow)
                    return
                }
                if (trimmedJson.startsWith("[")) {
                    trimmedJson = JSONArray(trimmedJson).toString(2)
                    logVerbose(trimmedJson, isPrettyShow)
                    return
                }
                logVerbose(jsonStr, isPrettyShow)
            } catch (e: JSONException) {
                logVerbose(jsonStr, isPrettyShow)
            }

        }
    }

    /**
     * 打印 Throwable 日志
     *
     * @param t Throwable
     */
    fun logThrowable(t: Throwable) {
        // printStackTrace writes the trace on its own; logError then logs the Throwable's
        // toString.
        if (isLoggable(ERROR)) {
            t.printStackTrace()
            logError(t)
        }
    }

    /**
     * 重置日志等级为 0
     */
    fun resetLevel() {
        // With logLevel 0, every isLoggable check (levels 1 to 5) fails, so nothing is logged.
        logLevel = 0
    }
}
