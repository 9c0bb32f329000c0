/*
 * Base activity that subclasses build on. onCreate removes the title bar and asks the subclass for
 * its root view through setContentView(). It then installs that view, starts a
 * LocalActivityManager and fits the status bar strip, and finally calls initUI() and initData() in
 * that order. The other methods are shared helpers for toasts, logs, preferences, network checks,
 * screen size, the soft keyboard and a progress dialog. getResources() is overridden so resources
 * always use the default configuration.
 */
package com.telterel.tongdabusiness.base.activity;

import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.telterel.tongdabusiness.R;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.utils.FinalUitl;
import com.bridatix.commonlibrary.utils.KeyboardUtils;
import com.bridatix.commonlibrary.utils.titlecolor.SystemStatusManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.tsz.afinal.FinalActivity;

public abstract class MyBaseActivity extends FinalActivity {
    public FinalUitl finalUitl;
    public Gson gson = new Gson();
    public DisplayImageOptions options;
    /**
     * Progress dialog that subclasses create; this class only closes it, in dismissDialog() and in
     * onDestroy().
     */
    public ProgressDialog dialog;
    String OK_TEXT = "确定";

    // 返回键按下时关闭进度框
    private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Acts only on ACTION_DOWN, so one back press dismisses once and the matching release
            // is ignored.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                dismissDialog();
            }
            // Returning false leaves the key unconsumed, so the dialog's own back handling still
            // runs after the dismissal.
            return false;
        }
    };

    /**
     * Root view returned by the subclass; setTranslucentStatus() searches it for the status bar
     * strip, so it must be set before that call.
     */
    public View view;

    public LocalActivityManager manager;

    /**
     * Holds the most recently created instance. It is set after the setup block; a setup that
     * throws fails the creation instead.
     */
    public static MyBaseActivity mb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before any content is set, which is why it precedes
        // setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        finalUitl = FinalUitl.getInstance(this);
        try {
            // The subclass builds its root view here; any exception it throws ends in the
            // RuntimeException below.
            view = setContentView();
            setContentView(view);
            // Passing true creates the manager in single mode, and dispatchCreate hands it the
            // saved state so embedded activities can restore.
            manager = new LocalActivityManager(this, true);
            manager.dispatchCreate(savedInstanceState);
            // Runs after the content is set because it looks up the strip inside view, and before
            // initUI so subclasses work on the adjusted layout.
            setTranslucentStatus();
            initUI();
            initData();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        mb = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Subclasses return their inflated root layout; this no-argument overload is separate from the
     * framework's setContentView variants.
     */
    public abstract View setContentView();

    public abstract void initUI();

    public abstract void initData();

    public void startActivity(Class<?> toClass) {
        Intent intent = new Intent(this, toClass);
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> toClass, int requestCode) {
        Intent intent = new Intent(this, toClass);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only touches not consumed by a child view reach the activity; the keyboard is hidden on
        // the first finger down.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            KeyboardUtils.hideInputKey(this);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public boolean isNetworkConnected(Context context) {
        // Returns false for a null context or when there is no active network; otherwise reports
        // whether that network is available.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 储存偏好
     *
     * @param name
     * @param key
     * @param vale
     */
    public void savePreferences(String name, Object[] key, Object[] vale) {
        SharedPreferences preferences = getSharedPreferences(name,
                MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // Keys and values are paired by index and stored as their toString() text; arrays of
        // unequal length write nothing and only log an error. Example: keys {"id","name"} with
        // values {5,"a"} store "5" and "a".
        if (key.length == vale.length) {
            for (int i = 0; i < vale.length; i++) {
                edit.putString(key[i].toString(), vale[i].toString());
            }
            // commit() writes synchronously on the calling thread before returning.
            edit.commit();
        } else {
            loge("error", "参数错误!");
        }
    }

    public Object readPreferences(String name, String key) {
        SharedPreferences preferences = getSharedPreferences(name,
                MODE_PRIVATE);
        // A missing key yields an empty string; stored values are always strings because
        // savePreferences saves toString() text.
        return preferences.getString(key, "");
    }

    /**
     * 获取屏幕的宽度
     *
     * @param context
     * @return
     */
    public static int getWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Raw pixel size of the default display, read through the older Display getters.
        return wm.getDefaultDisplay().getWidth();
    }


    /**
     * 获取屏幕的高度
     *
     * @param context
     * @return
     */
    public static int getHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 错误日志封装
     *
     * @param title
     * @param error
     */
    public void loge(String title, String error) {
        Log.e(title, error);
    }

    /**
     * info日志封装
     *
     * @param title
     * @param info
     */
    public void logi(String title, String info) {
        Log.i(title, info);
    }

    /**
     * 长toast吐司
     *
     * @param message
     */
    public void showLongToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 短toast吐司
     *
     * @param message
     */
    public void showShortToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * 撤销进度框
     */
    public void dismissDialog() {
        // Nothing is done while the activity is finishing; onDestroy() below still dismisses a
        // dialog left showing.
        if (!isFinishing()) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public Resources getResources() {
        // is user font size of system at normal
        Resources res = super.getResources();
        // A fresh default Configuration is applied on every call, so the user's system font scale
        // is replaced by the default before any resource lookup and text sizes stay fixed.
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void popupInputMethodWindow(final EditText edittext) {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputmanager = (InputMethodManager) edittext
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // After a 1000 ms delay the keyboard is toggled: shown if hidden, hidden if
                // showing.
                inputmanager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 1000);

    }

    private void setTranslucentStatus() {
        // The strip with id v_title is optional; when it is absent only the window flag and the
        // tint setup apply.
        final View titleview = view.findViewById(R.id.v_title);
        int statusHeight = Common.getStatusHeight(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (titleview != null) {
                titleview.setVisibility(View.VISIBLE);
                // On KitKat and later content is drawn under the translucent status bar, so the
                // strip is sized to the status bar height to push the layout below it.
                titleview.setLayoutParams(Common.getLinParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, statusHeight));
            }
        } else {
            if (titleview != null) {
                // Older versions have no translucent status bar, so the strip is removed from the
                // layout.
                titleview.setVisibility(View.GONE);
            }
        }

        SystemStatusManager tintManager = new SystemStatusManager(this);
        // 通知栏是否开启
        tintManager.setStatusBarTintEnabled(true);
        // 状态栏颜色
        tintManager.setStatusBarTintResource(0);
    }
}
