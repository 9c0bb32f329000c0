package com.telterel.tongdabusiness.base.commons;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telterel.tongdabusiness.R;
import com.bridatix.commonlibrary.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共方法
 */
public class ContantsUtil {

    /**
     * 注销：清除保存的登录信息
     */
    public static void logoutInfoClear(Context context) {
        context.getSharedPreferences(MyApplication.PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
    }

    /**
     * 订单管理的标题，顺序与OrderManageActivity.getState一致
     */
    public static List<Map<String, Object>> getTitleInfo() {
        String[] titles = new String[]{"全部", "待付款", "待发货", "已发货", "已取消", "已完成", "退款"};
        return getTitles(titles);
    }

    /**
     * 商品管理的标题，顺序与GoodsManagementActivity.getState一致
     */
    public static List<Map<String, Object>> getGoodsTitleInfo() {
        String[] titles = new String[]{"全部", "在线", "待审", "下线", "取消"};
        return getTitles(titles);
    }

    private static List<Map<String, Object>> getTitles(String[] titles) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < titles.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("title", titles[i]);
            list.add(map);
        }
        return list;
    }

    /**
     * 透明状态栏，v_title占位为状态栏高度
     */
    public static void titleView(Activity activity, View view) {
        View titleview = view.findViewById(R.id.v_title);
        int statusHeight = Common.getStatusHeight(activity);
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        titleview.setVisibility(View.VISIBLE);
        titleview.setLayoutParams(Common.getLinParams(
                LinearLayout.LayoutParams.MATCH_PARENT, statusHeight));
    }
}
