/*
 * Shared constants for business types and for order and goods status codes, plus a helper that
 * opens the image viewer. The codes are strings used as they stand. ALL_ORDER and ALL_GOODS share
 * the value "1000", so their meaning depends on which list they are used with.
 */
package com.telterel.tongdabusiness.base.commons;

import android.content.Context;
import android.content.Intent;

import com.telterel.tongdabusiness.R;
import com.bridatix.commonlibrary.widget.imagePager.view.ImagePagerViewActivity;

/**
 * 公共常量信息
 */
public class CommonsInfo {

    //商家类型
    public static String BussinessType = "1120";
    //服务商类型
    public static String ServiceType = "1291";
    //宽带类型
    public static String BroadbandType = "1761";
    //维修类型
    public static String RepairType = "1294";
    //全部订单
    public static String ALL_ORDER = "1000";
    //取消订单
    public static String CANCEL_ORDER = "-1";
    //待付款
    public static String UNPAY_ORDER = "1";
    //待发货
    public static String UNDELIVERY_ORDER = "500";
    //已发货
    public static String DELIVERY_ORDER = "501";
    //退款
    public static String REFUND_ORDER = "90";
    //完成订单
    public static String COMPLETE_ORDER = "100";
    //全部商品
    public static String ALL_GOODS = "1000";
    //在线商品
    public static String ONLINE_GOODS = "1";
    //待审商品
    public static String UN_GOODS = "0";
    //下线商品
    public static String OUT_DATE_GOODS = "-2";
    //取消商品
    public static String CANCEL_GOODS = "-100";

    /**
     * 图片浏览
     */
    public static void imageBrower(Context context, int position, String[] urls) {
        // Opens ImagePagerViewActivity with the URL array, the index of the first image to show
        // and an empty image name. The extra keys must match what that activity reads.
        Intent intent = new Intent(context, ImagePagerViewActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.putExtra("image_name", "");
        context.startActivity(intent);
    }

    //默认加载图片
    public static int[] defaultImg = new int[]{R.drawable.cacheloading};
}
