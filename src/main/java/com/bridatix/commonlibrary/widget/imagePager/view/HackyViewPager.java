package com.bridatix.commonlibrary.widget.imagePager.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 看大图用的ViewPager：图片放大时锁住翻页，让手指拖动图片；
 * 多指缩放时ViewPager偶尔抛出的IllegalArgumentException在这里吞掉。
 */
public class HackyViewPager extends ViewPager {
    private boolean isLocked = false;

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isLocked) {
            return false;
        }
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 锁住时不翻页
     */
    public void setLocked(boolean isLocked) {
        this.isLocked = isLocked;
    }
}
