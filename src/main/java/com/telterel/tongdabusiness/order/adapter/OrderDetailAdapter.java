/*
 * Shows the goods lines of one order: getLayout inflates item_order_detail, initViewChild stores
 * its image and three text views, and configViewData fills them from the OrderGoodsListBean at the
 * position, loading the goods image last.
 */
package com.telterel.tongdabusiness.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.adapter.MyBaseAdapter;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.order.bean.OrderDetailBean;
import com.bridatix.commonlibrary.commonsInfo.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情adapter
 */
public class OrderDetailAdapter<T> extends MyBaseAdapter<T> {

    List<OrderDetailBean.OrderGoodsListBean> list;

    public OrderDetailAdapter(Context context, List<T> datas) {
        super(context, datas);
        // Requires datas to be an ArrayList of OrderGoodsListBean; it is the same list object the
        // base adapter receives.
        this.list = (ArrayList<OrderDetailBean.OrderGoodsListBean>) datas;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.iv1=convertoImage(converView,R.id.iv_image);
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_goods_name);
        viewHolder.tv2 = convertoTextView(converView, R.id.tv_goods_price);
        viewHolder.tv3 = convertoTextView(converView, R.id.tv_goods_count);
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.item_order_detail, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {

        // Any exception, such as an out-of-range position, is swallowed, leaving the row's
        // remaining views unchanged.
        try {
            OrderDetailBean.OrderGoodsListBean bean = list.get(position);
            viewHolder.tv1.setText(bean.getGoodsName());
            viewHolder.tv2.setText("￥" + bean.getGoodsPrice());
            // Price and count are shown as sent with a prefix, e.g. price "12.5" and count "3"
            // give ￥12.5 and ×3.
            viewHolder.tv3.setText("×" + bean.getGoodsCount());
            MyApplication.Imageload(bean.getGoodsImg(),viewHolder.iv1);
        } catch (Exception e) {

        }

    }
}
