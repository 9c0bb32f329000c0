// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (the SDK is not served here): no
// push service runs; initialize registers this install under a client id made once and kept in
// the app's SharedPreferences.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

    private static final String PREFS_NAME = "getui_push";
    private static final String KEY_CLIENT_ID = "clientid";

    private static PushManager instance;

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /**
     * 注册本次安装：第一次调用时生成 client id（32 位十六进制）并保存，以后沿用
     */
    public void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        if (prefs.getString(KEY_CLIENT_ID, null) == null) {
            String cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, cid).commit();
        }
    }

    /**
     * 本次安装的 client id，未 initialize 过时为 null
     */
    public String getClientid(Context context) {
        return prefs(context).getString(KEY_CLIENT_ID, null);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
