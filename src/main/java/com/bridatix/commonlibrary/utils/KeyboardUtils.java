/*
 * Hides the soft keyboard using the window token of the focused view. When nothing has focus it
 * falls back to the decor view, so the call still gets a token of the activity's window.
 */
package com.bridatix.commonlibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyboardUtils {

    /**
     * 隐藏当前焦点控件弹出的软键盘
     */
    public static void hideInputKey(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
