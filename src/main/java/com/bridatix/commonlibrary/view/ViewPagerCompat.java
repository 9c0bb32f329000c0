package com.bridatix.commonlibrary.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 能自己横向滚动的子控件（如地图）优先拿到横向拖动，ViewPager不抢
 */
public class ViewPagerCompat extends ViewPager {

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // 地图控件自己处理拖动
        if (checkV && isSelfScrolling(v)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    private boolean isSelfScrolling(View v) {
        return v.getClass().getName().contains("MapView");
    }
}
