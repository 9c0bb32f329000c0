/*
 * Binds a list of image path strings to public_imageview rows at their layout's own size, sending
 * each entry to a web or a local image loader.
 */
package com.telterel.tongdabusiness.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.adapter.MyBaseAdapter;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.bridatix.commonlibrary.commonsInfo.ViewHolder;

import java.util.List;

/**
 * 商品介绍图片适配器
 */

public class GoodsIntroductionMapAdapter<T> extends MyBaseAdapter<T> {

    private List<String> list;

    public GoodsIntroductionMapAdapter(Context context, List<T> datas) {
        super(context, datas);
        this.list = (List<String>) datas;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.iv1 = convertoImage(converView, R.id.iv_image);
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.public_imageview, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {
        try {
            // Unlike FocusMapAdapter, there is no empty-string branch: an empty entry or a path
            // such as /sdcard/a.jpg fails the case-insensitive whole-string http(s) match and goes
            // to ImageLoaclLoad, while a null entry throws and the catch only prints it.
            if (list.get(position).matches("(?i)https?://.*"))
                MyApplication.Imageload(list.get(position), viewHolder.iv1);
            else
                MyApplication.ImageLoaclLoad(list.get(position), viewHolder.iv1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
