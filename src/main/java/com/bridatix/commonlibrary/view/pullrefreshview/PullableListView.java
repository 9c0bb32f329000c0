package com.bridatix.commonlibrary.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canPullDown() {
        return canPullDown(this);
    }

    @Override
    public boolean canPullUp() {
        return canPullUp(this);
    }

    /**
     * 没有数据或还没摆放子项时可以下拉；否则第一项完整露在顶部时可以下拉
     */
    static boolean canPullDown(AbsListView v) {
        if (v.getCount() == 0 || v.getChildCount() == 0) {
            return true;
        }
        return v.getFirstVisiblePosition() == 0 && v.getChildAt(0).getTop() >= v.getPaddingTop();
    }

    /**
     * 没有数据或还没摆放子项时可以上拉；否则最后一项完整显示时可以上拉
     */
    static boolean canPullUp(AbsListView v) {
        if (v.getCount() == 0 || v.getChildCount() == 0) {
            return true;
        }
        if (v.getLastVisiblePosition() == v.getCount() - 1) {
            return v.getChildAt(v.getChildCount() - 1).getBottom() <= v.getMeasuredHeight() - v.getPaddingBottom();
        }
        return false;
    }
}
