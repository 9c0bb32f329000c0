/*
 * Paints a colour or drawable behind the status bar by adding a plain View at the top of an
 * activity's DecorView, sized to the platform status_bar_height dimension. The constructor
 * measures that height before it creates or reuses the view, because the new view's params need
 * it. The setters only change the view's visibility or background. A new view starts GONE, so
 * setStatusBarTintEnabled(true) is needed before it shows. The view is tagged with the class name,
 * so later managers on the same window pick up that view instead of adding another.
 */
package com.bridatix.commonlibrary.utils.titlecolor;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色：透明状态栏下，在DecorView顶部放一块状态栏高度的色块
 */
public class SystemStatusManager {

    private View mStatusBarTintView;
    private int mStatusBarHeight;

    // 调用方都已先设置透明状态栏
    public SystemStatusManager(Activity activity) {
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarHeight = getStatusBarHeight(activity);
        setupStatusBarView(activity, decorViewGroup);
    }

    /**
     * 是否显示状态栏色块
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 状态栏色块的背景资源，0为无背景（透明）
     */
    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    /**
     * 状态栏色块的颜色
     */
    public void setStatusBarTintColor(int color) {
        mStatusBarTintView.setBackgroundColor(color);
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
        // FrameLayout params with TOP gravity work here because DecorView is a FrameLayout,
        // pinning the view over the top strip of the window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, mStatusBarHeight);
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        mStatusBarTintView.setVisibility(View.GONE);
        decorViewGroup.addView(mStatusBarTintView);
    }

    private static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resId);
    }
}
