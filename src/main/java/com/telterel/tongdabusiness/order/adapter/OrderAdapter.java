/*
 * Fills each row of the order list from an OrderListBean: getLayout inflates item_obtain_order,
 * initViewChild stores its eight text views in the ViewHolder slots tv1 to tv8, and configViewData
 * writes the order at a given position into those slots. The constructor's data list is held
 * twice, once by the base adapter and once here cast to OrderListBean, and configViewData reads
 * only the cast reference.
 */
package com.telterel.tongdabusiness.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.adapter.MyBaseAdapter;
import com.telterel.tongdabusiness.order.bean.OrderListBean;
import com.bridatix.commonlibrary.commonsInfo.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表Adapter
 */
public class OrderAdapter<T> extends MyBaseAdapter<T> {

    private String TAG = OrderAdapter.class.getSimpleName();
    /**
     * Same list object as the constructor's datas, not a copy, so changes the caller makes to that
     * list are seen by configViewData.
     */
    private List<OrderListBean> list;
    private View.OnClickListener listener;



    public OrderAdapter(Context context, List<T> datas) {
        super(context, datas);
        // The cast requires datas to be an ArrayList, or ClassCastException is thrown here;
        // elements that are not OrderListBean fail later, at list.get inside configViewData's
        // catch.
        list = (ArrayList<OrderListBean>) datas;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        // Slot order matters to configViewData: tv7 holds the goods count and tv8 the state label,
        // not the other way round.
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_name);
        viewHolder.tv2 = convertoTextView(converView, R.id.tv_phone);
        viewHolder.tv3 = convertoTextView(converView, R.id.tv_address);
        viewHolder.tv4 = convertoTextView(converView, R.id.tv_bill_no);
        viewHolder.tv5 = convertoTextView(converView, R.id.tv_bill_date);
        viewHolder.tv6 = convertoTextView(converView, R.id.tv_price);
        viewHolder.tv7 = convertoTextView(converView, R.id.tv_good_count);
        viewHolder.tv8 = convertoTextView(converView, R.id.tv_state);
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.item_obtain_order, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {

        // A null state counts as an unknown code, and a null or non-numeric count is shown as sent.
        try {
            // An out-of-range position throws here and the catch below swallows it, so none of the
            // row's views are updated.
            OrderListBean bean = list.get(position);
            viewHolder.tv1.setText(bean.getName());
            viewHolder.tv2.setText(bean.getMobil());
            viewHolder.tv3.setText(bean.getAddress());
            viewHolder.tv4.setText(bean.getOrderNumber());
            viewHolder.tv5.setText(bean.getTime());
            viewHolder.tv6.setText("￥" + bean.getTotalPrice());
            String state = bean.getState() == null ? "" : bean.getState();
            //状态0-未确认订单1-未付款90-申请退款95-退款中99-退款成功100-交易成功  -1订单已取消  其他-已付款
            if (state.equals("0")) {
                viewHolder.tv8.setText("未确认订单");
            } else if (state.equals("1")) {
                viewHolder.tv8.setText("未付款");
            } else if (state.equals("90")) {
                viewHolder.tv8.setText("申请退款");
            } else if (state.equals("95")) {
                viewHolder.tv8.setText("退款中");
            } else if (state.equals("99")) {
                viewHolder.tv8.setText("退款成功");
            } else if (state.equals("100")) {
                viewHolder.tv8.setText("交易成功");
            } else if (state.equals("-1")) {
                viewHolder.tv8.setText("已取消");
            } else {
                // Every other code lands here, e.g. "2" and "50" both show 已付款.
                viewHolder.tv8.setText("已付款");
            }
            // Leading zeros are normalised, e.g. "007" shows as "7". A null or non-numeric count
            // throws here, so tv7 keeps the text as sent.
            viewHolder.tv7.setText(bean.getCount());
            // A count outside int range, such as "3000000000", also throws and keeps the raw text.
            int count = Integer.parseInt(bean.getCount());
            viewHolder.tv7.setText(count + "");
        } catch (Exception e) {

        }

    }


}
