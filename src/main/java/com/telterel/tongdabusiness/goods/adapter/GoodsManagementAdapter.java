/*
 * Binds GoodsListBean items to grid cells of item_goods_management that show a name, a formatted
 * price and a square picture. initViewChild sizes the picture for two columns each time it builds
 * a holder, and configViewData fills the cell from the bean at that index.
 */
package com.telterel.tongdabusiness.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.adapter.MyBaseAdapter;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean;
import com.bridatix.commonlibrary.commonsInfo.ViewHolder;
import com.bridatix.commonlibrary.utils.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理适配器
 */
public class GoodsManagementAdapter<T> extends MyBaseAdapter<T> {

    /**
     * Same object as the constructor's datas; the cast requires an ArrayList.
     */
    private ArrayList<GoodsListBean> list;
    private int width;

    public GoodsManagementAdapter(Context context, List<T> datas) {
        super(context, datas);
        this.list = (ArrayList<GoodsListBean>) datas;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_goods_name);
        viewHolder.tv2 = convertoTextView(converView, R.id.tv_price);
        viewHolder.iv1 = convertoImage(converView, R.id.iv_image);
        viewHolder.iv2 = convertoImage(converView, R.id.iv_goods_edit);  //编辑标识

        // Recomputed for every holder built: with getWidth 1080 and dp2px 210, (1080-210)/2 = 435
        // pixels per side.
        width = (Common.getWidth(context) - Common.dp2px(context, 70)) / 2; //两列图片的边长
        viewHolder.iv1.setLayoutParams(Common.getLinParams(width, width));
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.item_goods_management, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, final int position) {
        try {
            // Steps run in order, so an exception from any of them stops the remaining ones for
            // this row and is only printed.
            GoodsListBean bean = list.get(position);
            viewHolder.tv1.setText(bean.getGoodsName());
            viewHolder.tv2.setText(Common.getPriceSum(bean.getGoodsPrice()));
            MyApplication.Imageload(bean.getGoodsBigImgUrl(), viewHolder.iv1);
            viewHolder.iv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
