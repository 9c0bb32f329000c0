/*
 * Binds one list of goods categories to rows of item_goods_type, in one of two modes fixed at
 * construction: main categories (GoodsTypeBean) or sub-categories (ChildrenProductTypeBean). The
 * constructor keeps a typed view of the same list it hands to MyBaseAdapter. initViewChild looks
 * up the row's views, and configViewData fills a row from that typed list. In main mode, only the
 * row whose index equals the stored selection is drawn highlighted, and setMainPosition moves that
 * selection.
 */
package com.telterel.tongdabusiness.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.adapter.MyBaseAdapter;
import com.telterel.tongdabusiness.goods.bean.GoodsTypeBean;
import com.bridatix.commonlibrary.commonsInfo.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择商品类型的适配器
 * 两个填充方法完全不同的适配器
 */
@SuppressWarnings("unchecked")
public class ChooseGoodsTypeAdapter<T> extends MyBaseAdapter<T> {

    /**
     * Same object as the constructor's datas when whichlist is 1; otherwise it stays null.
     */
    private ArrayList<GoodsTypeBean> list;
    /**
     * Same object as datas for any whichlist other than 1; configViewData reads it only in case 2.
     */
    private ArrayList<GoodsTypeBean.ChildrenProductTypeBean> list1;
    /**
     * Index of the highlighted main-category row; starting at 0 means the first row is highlighted
     * until setMainPosition is called.
     */
    private int position = 0;
    private int whichList;  //1 填充主分类，其他填充子分类

    public ChooseGoodsTypeAdapter(Context context, List<T> datas, int whichlist) {
        super(context, datas);
        // The cast to ArrayList is checked at runtime, so passing another List type such as the
        // result of Arrays.asList throws ClassCastException here; element types are not checked
        // and only fail when get returns them.
        if (whichlist == 1)
            this.list = (ArrayList<GoodsTypeBean>) datas;
        else
            this.list1 = (ArrayList<GoodsTypeBean.ChildrenProductTypeBean>) datas;
        whichList = whichlist;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.ll1 = (LinearLayout) converView.findViewById(R.id.ll_main_list);
        viewHolder.ll2 = (LinearLayout) converView.findViewById(R.id.ll_ass_list);
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_main);
        viewHolder.tv2 = convertoTextView(converView, R.id.tv_ass);
        viewHolder.tv3 = convertoTextView(converView, R.id.tv_line);
        viewHolder.tv4 = convertoTextView(converView, R.id.tv_line2);
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.item_goods_type, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, final int position) {
        switch (whichList) {
            case 1:
                viewHolder.ll1.setVisibility(View.VISIBLE);
                viewHolder.ll2.setVisibility(View.GONE);
                GoodsTypeBean bean = list.get(position);
                viewHolder.tv1.setText(bean.getGoodsTypeName());
                // this.position is the selection field, while the bare position is the row being
                // drawn, which the parameter shadows.
                if (this.position == position) {
                    viewHolder.tv1.setBackgroundResource(R.color.white);
                    viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.main_color));
                    viewHolder.tv3.setVisibility(View.VISIBLE);
                    viewHolder.tv4.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.tv1.setBackgroundResource(R.color.background);
                    viewHolder.tv1.setTextColor(context.getResources().getColor(R.color.text_gray));
                    viewHolder.tv3.setVisibility(View.INVISIBLE);
                    viewHolder.tv4.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                viewHolder.ll1.setVisibility(View.GONE);
                viewHolder.ll2.setVisibility(View.VISIBLE);
                GoodsTypeBean.ChildrenProductTypeBean childBean = list1.get(position);
                viewHolder.tv2.setText(childBean.getGoodsTypeName());
                break;
        }
    }

    /**
     * Only stores the index; rows already drawn keep their old colors until configViewData runs
     * for them again.
     */
    public void setMainPosition(int posiiton) {
        this.position = posiiton;
    }
}
