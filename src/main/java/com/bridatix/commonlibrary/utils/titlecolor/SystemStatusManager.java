package com.bridatix.commonlibrary.utils.titlecolor;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色：透明状态栏下，在DecorView顶部放一块状态栏高度的色块
 */
public class SystemStatusManager {

    private final Activity activity;
    private View mStatusBarTintView;
    private boolean mStatusBarAvailable;
    private int mStatusBarHeight;

    public SystemStatusManager(Activity activity) {
        this.activity = activity;
        Window win = activity.getWindow();
        ViewGroup decorViewGroup = (ViewGroup) win.getDecorView();
        // 只有透明状态栏时才需要着色块
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams winParams = win.getAttributes();
            mStatusBarAvailable = (winParams.flags
                    & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        }
        mStatusBarHeight = getStatusBarHeight(activity);
        if (mStatusBarAvailable) {
            setupStatusBarView(activity, decorViewGroup);
        }
    }

    /**
     * 是否显示状态栏色块
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 状态栏色块的背景资源，0为无背景（透明）
     */
    public void setStatusBarTintResource(int res) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setBackgroundResource(res);
        }
    }

    /**
     * 状态栏色块的颜色
     */
    public void setStatusBarTintColor(int color) {
        if (mStatusBarAvailable) {
            mStatusBarTintView.setBackgroundColor(color);
        }
    }

    private void setupStatusBarView(Context context, ViewGroup decorViewGroup) {
        // 同一个窗口只放一块，重复创建时复用
        View old = decorViewGroup.findViewWithTag(SystemStatusManager.class.getName());
        if (old != null) {
            mStatusBarTintView = old;
            return;
        }
        mStatusBarTintView = new View(context);
        mStatusBarTintView.setTag(SystemStatusManager.class.getName());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mStatusBarHeight);
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        decorViewGroup.addView(mStatusBarTintView);
    }

    private static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return 0;
    }
}
