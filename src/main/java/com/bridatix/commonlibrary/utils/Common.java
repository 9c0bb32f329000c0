/*
 * Collects stateless static helpers for building dialogs and Handler messages, measuring and
 * sizing views, formatting and styling prices, and adjusting the window, status bar and keyboard.
 * The only chaining is in setTranslucentStatus, which uses getStatusHeight, getParams and
 * SystemStatusManager; getStatusHeight itself falls back to dp2px.
 */
package com.bridatix.commonlibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridatix.commonlibrary.R;
import com.bridatix.commonlibrary.utils.titlecolor.SystemStatusManager;
import com.bridatix.commonlibrary.view.pullrefreshview.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 公共方法
 */
public class Common {

    /**
     * 构造一条发给handler的消息
     */
    public static Message getMessage(Handler handler, int what, int arg1, int arg2,
                                     Bundle data, Object obj) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        if (data != null) {
            msg.setData(data);
        }
        msg.obj = obj;
        return msg;
    }

    /**
     * 非空判断：null和空数组都算空
     */
    public static boolean isNotNull(Object obj) {
        if (obj == null) {
            return false;
        }
        // Non-array objects always count as present, so an empty String returns true. Arrays of
        // any element type are checked by reflected length, e.g. new int[0] gives false and new
        // String[]{""} gives true.
        return !obj.getClass().isArray() || Array.getLength(obj) > 0;
    }

    /**
     * 加载中对话框（未显示）
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent the root's XML layout params are dropped, so the WRAP_CONTENT params
        // given to setContentView size the content instead.
        View v = inflater.inflate(R.layout.loading_dialog_view, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.lib_loading_view);
        TextView tipText = (TextView) v.findViewById(R.id.lib_tv_loading);
        tipText.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
        // 模态：返回键和外部点击都不关闭
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return loadingDialog;
    }

    /**
     * 提示对话框
     *
     * @param isNo    "0" 只有确定按钮；"1" 确定和取消
     * @param btnText null 用布局的文字；"是,否" 分别是两个按钮的文字；没有逗号时只改确定按钮
     * @param l       两个按钮（btn_yes、btn_no）的点击都交给它
     */
    public static Dialog createMsgDialog(Context context, String title, String msg,
                                         String isNo, String btnText, View.OnClickListener l) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.public_msg_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
        TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
        TextView tv_yes = (TextView) v.findViewById(R.id.tv_yes);
        TextView tv_no = (TextView) v.findViewById(R.id.tv_no);
        LinearLayout btn_yes = (LinearLayout) v.findViewById(R.id.btn_yes);
        LinearLayout btn_no = (LinearLayout) v.findViewById(R.id.btn_no);
        View view = v.findViewById(R.id.v_view);
        // Only "0" hides the second button and the v_view view; any other value, including null,
        // keeps both.
        if ("0".equals(isNo)) {
            view.setVisibility(View.GONE);
            btn_no.setVisibility(View.GONE);
        }
        tv_content.setGravity(Gravity.LEFT);
        tv_title.setText(title);
        tv_content.setText(msg);
        // Splits at the first comma and trims each part. "Save , Discard" labels the buttons
        // "Save" and "Discard", "A,B,C" puts "B,C" on the second button, and "OK" alone only
        // relabels the first.
        if (btnText != null) {
            int comma = btnText.indexOf(',');
            if (comma >= 0) {
                tv_yes.setText(btnText.substring(0, comma).trim());
                tv_no.setText(btnText.substring(comma + 1).trim());
            } else {
                tv_yes.setText(btnText);
            }
        }
        final Dialog msgDialog = new Dialog(context, R.style.loading_dialog);
        msgDialog.setCancelable(false);
        msgDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        // A given listener replaces the default closing behaviour. It receives the clicked btn_yes
        // or btn_no view, can tell them apart by id, and must dismiss the dialog itself; without a
        // listener, either button just dismisses it.
        if (l != null) {
            btn_yes.setOnClickListener(l);
            btn_no.setOnClickListener(l);
        } else {
            View.OnClickListener close = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    msgDialog.dismiss();
                }
            };
            btn_yes.setOnClickListener(close);
            btn_no.setOnClickListener(close);
        }
        return msgDialog;
    }

    /**
     * 去掉空格、制表符、回车、换行
     */
    public static String replaceBlank(String str) {
        // null gives "" rather than null. Only these four characters are dropped, so other
        // whitespace such as form feeds stays; for example " a\tb\r\n" becomes "ab".
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 状态栏高度（px）
     */
    public static int getStatusHeight(Context context) {
        // If the platform's status_bar_height resource is not found (id 0), the height falls back
        // to 25 dp, e.g. 75 px at density 3.0.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            return context.getResources().getDimensionPixelSize(resId);
        }
        return dp2px(context, 25);
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to the nearest pixel instead of
     * truncating: 25 dp at density 2.75 is 68.75 + 0.5, giving 69 where plain truncation would
     * give 68.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static LinearLayout.LayoutParams getLinParams(int w, int h) {
        return new LinearLayout.LayoutParams(w, h);
    }

    /**
     * 取v自己的LayoutParams改成w×h；没有时新建一个
     */
    public static ViewGroup.LayoutParams getParams(int w, int h, View v) {
        // Reusing the view's own params object keeps its subclass and fields such as margins; only
        // a view without params gets a bare ViewGroup.LayoutParams. Callers still pass the result
        // to setLayoutParams so the new size is laid out.
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(w, h);
        }
        params.width = w;
        params.height = h;
        return params;
    }

    /**
     * 设置Activity窗口的透明度（弹出框时变暗，1为恢复）
     */
    public static void backgroundAlpha(float bgAlpha, Context context) {
        // The context must be an Activity or the cast fails. Any alpha below 1 adds the dim-behind
        // flag and 1 clears it, e.g. 0.7f when a popup opens and 1f when it closes. The edited
        // attributes apply only once setAttributes writes them back.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha < 1f) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Universal Image Loader 的显示参数
     */
    public static DisplayImageOptions getOptions(int loadingRes, int emptyUriRes, int failRes) {
        // Images are cached in memory and on disk, rotated by their EXIF data, and decoded as
        // RGB_565, which takes two bytes per pixel and has no alpha channel.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes)
                .showImageForEmptyUri(emptyUriRes)
                .showImageOnFail(failRes)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * 密码明文/密文切换，光标留在末尾
     */
    public static void setPasswordVisible(EditText editText, boolean visible) {
        if (visible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.getText().length());
    }

    /**
     * 沉浸式状态栏，状态栏区域为color
     */
    public static void setTranslucentStatus(Activity activity, View titleView, int color) {
        int statusHeight = getStatusHeight(activity);
        // From KITKAT (API 19) the window draws under a translucent status bar, so titleView
        // becomes a spacer exactly statusHeight tall, painted in color, that keeps content below
        // the bar. On older versions the bar keeps its own space and the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (titleView != null) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setLayoutParams(getParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, statusHeight, titleView));
                titleView.setBackgroundColor(color);
            }
        } else {
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
        }
        // The tint view is set up on every version. SystemStatusManager reuses a tint view already
        // tagged on the same window, so repeated calls do not stack views.
        SystemStatusManager tintManager = new SystemStatusManager(activity);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(color);
    }

    /**
     * 金额保留两位小数："12.5" -> "12.50"，null或""为"0.00"
     */
    public static String getPriceSum(String price) {
        // Blank or null gives "0.00"; other text is parsed by BigDecimal, so non-numeric input
        // throws NumberFormatException. Half-up rounds away from zero: "12.345" becomes "12.35"
        // and "-1.005" becomes "-1.01".
        if (price == null || price.trim().length() == 0) {
            return "0.00";
        }
        return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Going through String.valueOf lets BigDecimal see the shortest decimal form of the double. So
     * 2.675 rounds to "2.68", while new BigDecimal(2.675) would hold 2.67499... and give "2.67".
     */
    public static String getPriceSum(double price) {
        return new BigDecimal(String.valueOf(price)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 金额样式：元的整数部分用bigStyle，"￥"和小数部分用smallStyle
     */
    public static CharSequence setMoneyStyle(Context context, String text, int bigStyle, int smallStyle) {
        SpannableString span = new SpannableString(text);
        // 整数部分：第一个数字开始到小数点（或结尾）
        int start = -1;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isDigit(text.charAt(i)) || text.charAt(i) == '-') {
                start = i;
                break;
            }
        }
        if (start < 0) {
            if (text.length() > 0) {
                span.setSpan(new TextAppearanceSpan(context, smallStyle), 0, text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return span;
        }
        int end = text.indexOf('.', start);
        if (end < 0) {
            end = text.length();
        }
        if (start > 0) {
            span.setSpan(new TextAppearanceSpan(context, smallStyle), 0, start,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        span.setSpan(new TextAppearanceSpan(context, bigStyle), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (end < text.length()) {
            span.setSpan(new TextAppearanceSpan(context, smallStyle), end, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * 平移动画，数值为自身宽高的倍数
     */
    public static TranslateAnimation mtraAnimationToLeft(float fromX, float toX, float fromY, float toY) {
        // Values are multiples of the view's own size over a fixed 300 ms, e.g. fromX 0 to toX -1
        // slides the view one full width to the left.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 不做任何加载的刷新监听：每次下拉/上拉立刻结束
     */
    public static PullToRefreshLayout.OnRefreshListener getNullRefresh() {
        // Each call builds a new listener that reports SUCCEED from both callbacks right away, so
        // refresh and load-more end without fetching anything.
        return new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            }
        };
    }
}
