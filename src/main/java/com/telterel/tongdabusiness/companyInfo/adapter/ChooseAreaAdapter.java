/*
 * Lists area entries grouped by initial letter, showing a letter header above the first entry of
 * each run of equal upper-cased initials. The constructor scans the list once and records where
 * each letter run starts, so getLetterPosition can turn a letter into a list position.
 * configViewData repeats the same neighbour comparison for each row. Grouping compares only
 * adjacent items, so the list is expected to be sorted by initial already.
 */
package com.telterel.tongdabusiness.companyInfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.adapter.MyBaseAdapter;
import com.telterel.tongdabusiness.companyInfo.bean.AreaBean;
import com.bridatix.commonlibrary.commonsInfo.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class ChooseAreaAdapter<T> extends MyBaseAdapter<T> {
    private List<AreaBean> list;
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;

    @SuppressWarnings("unchecked")
    public ChooseAreaAdapter(Context context, List<T> datas) {
        super(context, datas);
        // The cast is unchecked: datas must hold AreaBean objects, or the first list.get fails
        // with a ClassCastException.
        list = (List<AreaBean>) datas;
        int size = list.size();
        letterIndexes = new HashMap<String, Integer>();
        sections = new String[size];
        // Remember the first position of each initial letter
        for (int i = 0; i < size; i++) {
            String curLetter = list.get(i).getFirstChar().toUpperCase();
            // An empty previous letter means index 0 always starts a group; for initials
            // "a","A","b" the map becomes {A:0, B:2}.
            String preLetter = "";
            if (i >= 1) {
                preLetter = list.get(i - 1).getFirstChar().toUpperCase();
            }
            if (!TextUtils.equals(curLetter, preLetter)) {
                // If a letter reappears after another letter, put overwrites it, so the later
                // run's start wins.
                letterIndexes.put(curLetter, i);
                sections[i] = curLetter;
            }
        }
    }

    /**
     * Returns the group's start position, or -1 when no entry has that initial; keys are
     * upper-case, so the lookup only matches upper-case letters.
     */
    public int getLetterPosition(String letter) {
        Integer integer = letterIndexes.get(letter);
        return integer == null ? -1 : integer;
    }

    @Override
    public void initViewChild(ViewHolder viewHolder, View converView) {
        viewHolder.tv1 = convertoTextView(converView, R.id.tv_letter);
        viewHolder.tv2 = convertoTextView(converView, R.id.tv_name);
    }

    @Override
    public View getLayout() {
        return LayoutInflater.from(context).inflate(R.layout.item_choose_area, null);
    }

    @Override
    public void configViewData(ViewHolder viewHolder, int position) {
        // Any exception while binding is printed and swallowed, which can leave the row partly
        // filled.
        try {
            AreaBean bean = list.get(position);
            viewHolder.tv2.setText(bean.getCityName());
            String firstChar = list.get(position).getFirstChar().toUpperCase();
            String lastChar = "";
            if (position >= 1) {
                lastChar = list.get(position - 1).getFirstChar().toUpperCase();
            }
            // Show the letter header only at the start of a letter group
            if (!TextUtils.equals(firstChar, lastChar)) {
                viewHolder.tv1.setVisibility(View.VISIBLE);
                viewHolder.tv1.setText(firstChar);
            } else {
                // Recycled row views can still show a header from an earlier row, so non-start
                // rows must hide it explicitly.
                viewHolder.tv1.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
