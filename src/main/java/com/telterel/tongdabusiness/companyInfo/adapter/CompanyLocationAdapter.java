/*
 * Shows a numbered list of Baidu map search results (PoiInfo), each with its name and address. A
 * row's marker view is visible only when that result's uid equals the adapter's uid. Callers
 * change the marked entry through setUid or the public field, and rows bound afterwards reflect
 * the change.
 */
package com.telterel.tongdabusiness.companyInfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.baidu.mapapi.search.core.PoiInfo;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.adapter.MyBaseAdapter;
import com.bridatix.commonlibrary.commonsInfo.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CompanyLocationAdapter<T> extends MyBaseAdapter<T> {
    ArrayList<PoiInfo> list;
    /**
     * With the empty default, a row is marked only if its result's uid is also empty.
     */
    public String uid = "";

    public CompanyLocationAdapter(Context context, List<T> datas) {
        super(context, datas);
        // The runtime cast requires datas to be an ArrayList; the PoiInfo element type is
        // unchecked until list.get.
        list = (ArrayList<PoiInfo>) datas;
    }

    public void setUid(String uid){
        this.uid = uid;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_position);
        viewHolder.tv2 = convertoTextView(converView, R.id.tv_name);
        viewHolder.tv3 = convertoTextView(converView, R.id.tv_address);
        viewHolder.tv4 = convertoTextView(converView, R.id.tv_now_location);
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.item_company_location, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {
        try {
            PoiInfo bean = list.get(position);
            // Numbering is one-based, so position 0 shows "1.".
            viewHolder.tv1.setText((position + 1) + ".");
            viewHolder.tv2.setText(bean.name);
            viewHolder.tv3.setText(bean.address);
            // Mark the entry matching the selected uid
            if (uid.equals(bean.uid)){
                viewHolder.tv4.setVisibility(View.VISIBLE);
            }else{
                // Recycled rows may carry a visible marker from another result, so it is reset
                // here.
                viewHolder.tv4.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
