package com.telterel.tongdabusiness.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatix.commonlibrary.commonsInfo.ViewHolder;

import java.util.List;

/**
 * 列表适配器基类：子类给出行布局、查找子控件、填充数据
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

    protected Context context;
    //与调用者是同一个列表，调用者修改后refresh()即可
    protected List<T> datas;

    public MyBaseAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    //行布局
    public abstract View getLayout();

    //查找行内控件
    public abstract void initViewChild(ViewHolder viewHolder, View converView);

    //填充行数据
    public abstract void configViewData(ViewHolder viewHolder, int position);

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getLayout();
            initViewChild(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        configViewData(viewHolder, position);
        return convertView;
    }

    public TextView convertoTextView(View view, int id) {
        return (TextView) view.findViewById(id);
    }

    public ImageView convertoImage(View view, int id) {
        return (ImageView) view.findViewById(id);
    }

    //刷新列表
    public void refresh() {
        notifyDataSetChanged();
    }
}
