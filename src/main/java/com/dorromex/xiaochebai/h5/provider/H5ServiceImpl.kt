/*
 * Supplies the H5 module's service: it builds the route that opens a web page from an index URL
 * and page data, starts the Tencent X5 web engine, and creates the native handlers that a page's
 * JavaScript bridge can call. Route building is handed to H5Router, and engine start-up to QbSdk.
 * createBridgeMethods builds new handler objects on every call, so no handler is shared between
 * two calls. All handlers in one list are bound to the same H5Context that the caller passes in.
 */
package com.dorromex.xiaochebai.h5.provider

import com.alibaba.android.arouter.facade.annotation.Route
import com.dorromex.lib.route.RouteBuilder
import com.dorromex.lib.util.AppUtil
import com.dorromex.xiaochebai.h5.base.BaseH5Handler
import com.dorromex.xiaochebai.h5.bridge.BackNativeMethod
import com.dorromex.xiaochebai.h5.bridge.CloseNativeMethod
import com.dorromex.xiaochebai.h5.bridge.GetUserWeChatInfoNativeMethod
import com.dorromex.xiaochebai.h5.bridge.LivePlayerBridge
import com.dorromex.xiaochebai.h5.bridge.LogoutNativeMethod
import com.dorromex.xiaochebai.h5.bridge.NewWebViewNativeMethod
import com.dorromex.xiaochebai.h5.bridge.PayOrderNativeMethod
import com.dorromex.xiaochebai.h5.bridge.ReloadOrderListNativeMethod
import com.dorromex.xiaochebai.h5.bridge.RequestInvokeInitNativeMethod
import com.dorromex.xiaochebai.h5.bridge.SelectedContactNativeMethod
import com.dorromex.xiaochebai.h5.bridge.SetInterceptBackNativeMethod
import com.dorromex.xiaochebai.h5.bridge.ShowDialogNativeMethod
import com.dorromex.xiaochebai.h5.bridge.ShowImageViewerNativeMethod
import com.dorromex.xiaochebai.h5.bridge.ShowInputDialogNativeMethod
import com.dorromex.xiaochebai.h5.bridge.ShowToastNativeMethod
import com.dorromex.xiaochebai.h5.bridge.SwitchVehicleNativeMethod
import com.dorromex.xiaochebai.h5.bridge.ToCabinetNativeMethod
import com.dorromex.xiaochebai.h5.bridge.ToMapAppNativeMethod
import com.dorromex.xiaochebai.h5.bridge.ToMessageListNativeMethod
import com.dorromex.xiaochebai.h5.bridge.ToScanNativeMethod
import com.dorromex.xiaochebai.h5.bridge.ToShopHomeNativeMethod
import com.dorromex.xiaochebai.h5.bridge.ToShopLocationNativeMethod
import com.dorromex.xiaochebai.h5.bridge.UpdateTokenNativeMethod
import com.dorromex.xiaochebai.h5.bridge.UserInfoUpdatedBridge
import com.dorromex.xiaochebai.h5.bridge.UserPhoneChangedSuccessNativeMethod
import com.dorromex.xiaochebai.h5.bridge.VehicleMileageBridge
import com.dorromex.xiaochebai.h5.host.H5Context
import com.dorromex.xiaochebai.h5.route.H5Router
import com.tencent.smtt.sdk.QbSdk

/**
 * ARouter maps this path to the class, so callers reach the service through the router by path
 * instead of constructing it.
 */
@Route(path = "/h5/service")
class H5ServiceImpl : IH5Service {
    /**
     * Both arguments go to H5Router unchanged; this method adds no checks or defaults of its own.
     */
    override fun createRoute(indexUrl: String, h5Data: String): RouteBuilder = H5Router.buildH5Route(indexUrl, h5Data)

    override fun initX5Environment() {
        // The X5 engine starts with the application context and a null callback, so the caller
        // gets no signal when start-up finishes or fails.
        QbSdk.initX5Environment(AppUtil.context, null)
    }

    /**
     * A new ArrayList is built on every call, holding 26 handlers that all take the same context.
     * To add a bridge method, construct it here with that context.
     */
    override fun createBridgeMethods(context: H5Context) = arrayListOf<BaseH5Handler>().apply {
        add(SwitchVehicleNativeMethod(context))
        add(CloseNativeMethod(context))
        add(BackNativeMethod(context))
        add(UpdateTokenNativeMethod(context))
        add(ShowInputDialogNativeMethod(context))
        add(LogoutNativeMethod(context))
        add(VehicleMileageBridge(context))
        add(NewWebViewNativeMethod(context))
        add(ShowDialogNativeMethod(context))
        add(GetUserWeChatInfoNativeMethod(context))
        add(UserPhoneChangedSuccessNativeMethod(context))
        add(ShowToastNativeMethod(context))
        add(SelectedContactNativeMethod(context))
        add(PayOrderNativeMethod(context))
        add(UserInfoUpdatedBridge(context))
        add(ToMapAppNativeMethod(context))
        add(ToShopHomeNativeMethod(context))
        add(ToShopLocationNativeMethod(context))
        add(ToCabinetNativeMethod(context))
        add(ShowImageViewerNativeMethod(context))
        add(ReloadOrderListNativeMethod(context))
        add(RequestInvokeInitNativeMethod(context))
        add(ToScanNativeMethod(context))
        add(SetInterceptBackNativeMethod(context))
        add(ToMessageListNativeMethod(context))
        add(LivePlayerBridge(context))
    }
}
