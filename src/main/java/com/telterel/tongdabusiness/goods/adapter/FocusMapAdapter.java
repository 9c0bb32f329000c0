/*
 * Shows a list of image path strings as equal square thumbnails sized so four fit on one row. The
 * constructor computes the side once, initViewChild applies it with a center crop, and
 * configViewData picks a placeholder, a web loader or a local loader for each entry.
 */
package com.telterel.tongdabusiness.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.adapter.MyBaseAdapter;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.bridatix.commonlibrary.commonsInfo.ViewHolder;
import com.bridatix.commonlibrary.utils.Common;

import java.util.List;

/**
 * 焦点图适配器（单行显示四个）
 */
public class FocusMapAdapter<T> extends MyBaseAdapter<T> {

    private List<String> list;
    private int width;

    public FocusMapAdapter(Context context, List<T> datas) {
        super(context, datas);
        this.list = (List<String>) datas;
        // Integer arithmetic, evaluated left to right: if getWidth gives 1080 and dp2px gives 60
        // and 153, ((1080-60)*5/7-153)/4 = (728-153)/4 = 143.
        width = ((Common.getWidth(context) - Common.dp2px(context, 20)) * 5 / 7 - Common.dp2px(context, 51)) / 4; //图片尺寸
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.iv1 = convertoImage(converView, R.id.iv_image);
        viewHolder.iv1.setAdjustViewBounds(false);
        // With bounds adjustment off, the forced square size wins and CENTER_CROP fills it,
        // cutting off whatever overflows on the long side.
        viewHolder.iv1.setScaleType(ImageView.ScaleType.CENTER_CROP);  //不改变图片大小，而是从图片中间截取出来
        viewHolder.iv1.setLayoutParams(Common.getLinParams(width, width));
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.public_imageview, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, final int position) {
        try {
            // An empty string shows the default_map drawable; a null entry throws, the catch only
            // prints it, and the image is left untouched.
            if (list.get(position).equals("")) {
                viewHolder.iv1.setImageResource(R.drawable.default_map);
            } else {
                if (list.get(position).matches("(?i)https?://.*"))
                    MyApplication.Imageload(list.get(position), viewHolder.iv1);
                else
                    MyApplication.ImageLoaclLoad(list.get(position), viewHolder.iv1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
