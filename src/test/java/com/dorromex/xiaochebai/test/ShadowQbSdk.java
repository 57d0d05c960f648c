package com.dorromex.xiaochebai.test;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for the X5 WebView SDK: on a device, initX5Environment fetches and installs the
 * X5 core from the vendor's server on background threads. That server cannot be reached here, and
 * those threads outlive the test that started them and dead-lock the next test's Application
 * start; with no X5 core, X5's WebView uses the system WebView, as it does here anyway.
 */
@Implements(value = QbSdk.class, isInAndroidSdk = false)
public class ShadowQbSdk {
    /**
     * Empty: no core is fetched, no threads start, and the callback is never called.
     */
    @Implementation
    protected static void initX5Environment(Context context, QbSdk.PreInitCallback callback) {
    }
}
