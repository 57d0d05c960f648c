/*
 * Connects an H5 page in a WebView with native handlers both ways. The page's postMessage JSON is
 * routed on the UI thread to the handler whose methodName matches. Those handlers are built once
 * from IH5Service with an H5Context holding this bridge, and they answer through emit, which calls
 * window.bridge.emit in the page. After release, emit does nothing because the WebView reference
 * is gone.
 */
package com.dorromex.xiaochebai.h5.bridge

import android.content.Intent
import android.webkit.JavascriptInterface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.dorromex.lib.route.RouteManager
import com.dorromex.lib.util.AppUtil
import com.dorromex.lib.util.LogUtil
import com.dorromex.xiaochebai.common.tool.AuthorityTool
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.base.H5View
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.h5.provider.IH5Service
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ScreenUtils
import com.tencent.smtt.sdk.WebView
import org.json.JSONObject

/**
 * Dispatches messages posted by the H5 page to the registered native handlers
 * and sends events back to the page.
 */
class BridgeH5(private var webView: WebView?, private var activity: FragmentActivity?, private var fragment: Fragment?, private var host: H5View?) {

    /**
     * Filled once at construction; lookup is linear and the first handler with a matching name
     * wins.
     */
    private val nativeMethods = arrayListOf<BaseH5Handler>()

    init {
        initNativeMethods()
    }

    private fun initNativeMethods() {
        // The !! calls require webView, activity and host to be set at construction; fragment may
        // be null. If the service is absent the list stays empty and every page call only logs a
        // warning.
        val context = H5Context(webView!!, activity!!, fragment, host!!, this)
        RouteManager.getService(IH5Service::class.java)?.createBridgeMethods(context)?.let {
            nativeMethods.addAll(it)
        }
    }

    fun release() {
        webView = null
        activity = null
        fragment = null
        host = null

        nativeMethods.clear()
    }

    fun notifyBackClick() {
        emit("backClick", JSONObject().toString())
    }

    @JavascriptInterface
    fun postMessage(str: String) {
        LogUtil.logJson(str)
        // Parsing and the method lookup run on the JavaScript interface thread; only the handler
        // call is moved to the UI thread, where its exceptions are logged instead of thrown.
        val obj = JSONObject(str)
        val method = obj.getString("method")
        AppUtil.runOnUiThread {
            try {
                invokeMethod(method, obj)
            } catch (e: Exception) {
                LogUtil.logThrowable(e)
            }
        }
    }

    fun sendInitData(json: String) {
        emit("nativeInitData", json)
    }

    fun sendInitInfo() {
        val data = JSONObject()
        data.put("token", AuthorityTool.getToken())
        data.put("platform", "android")
        data.put("appVersion", AppUtil.appVersionName)
        data.put("statusBarHeight", BarUtils.getStatusBarHeight())
        data.put("screenWidth", ScreenUtils.getScreenWidth())
        data.put("screenHeight", ScreenUtils.getScreenHeight())
        emit("nativeInitH5", data.toString())
    }

    private fun invokeMethod(method: String, json: JSONObject) {
        for (handler in nativeMethods) {
            if (handler.methodName == method) {
                // The message must carry an args object, otherwise getJSONObject throws and
                // postMessage logs the error.
                handler.handle(json.getJSONObject("args"))
                return
            }
        }
        LogUtil.logWarning("H5调用了Native未支持的方法")
    }

    fun emit(method: String, json: String) {
        LogUtil.logDebug("mehtod: $method")
        LogUtil.logJson(json)
        // Quoting turns the name into a JavaScript string literal; U+2028 and U+2029 are legal in
        // JSON strings but end a line in older JavaScript, so they are escaped too. The json text
        // goes in as is, e.g. emit("backClick", "{}") loads
        // javascript:window.bridge.emit("backClick", {}).
        val quotedMethod = JSONObject.quote(method)
            .replace("\u2028", "\\u2028")
            .replace("\u2029", "\\u2029")
        webView?.loadUrl("javascript:window.bridge.emit($quotedMethod, $json)")
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (method in nativeMethods) {
            method.handleActivityResult(requestCode, resultCode, data)
        }
    }
}
