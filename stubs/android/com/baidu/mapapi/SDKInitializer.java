// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (the SDK is not served here):
// there is no native engine to start, so initialize only keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static Context context;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }
}
