/*
 * Supplies a ViewPager with a fixed list of fragments: the page at a position is the list element
 * at that index, and the page count is the list size.
 */
package com.telterel.tongdabusiness.companyInfo.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 商家信息修改页面的fragment适配器
 */
public class CompanyFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Stored by reference, not copied, so later changes to the caller's list change what getItem
     * and getCount return.
     */
    private ArrayList<Fragment> fragmentList;

    public CompanyFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
