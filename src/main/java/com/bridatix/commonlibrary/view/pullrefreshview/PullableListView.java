package com.bridatix.commonlibrary.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载的ListView
 */
public class PullableListView extends ListView implements Pullable {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canPullDown() {
        // 没有数据或还没摆放子项时可以下拉；否则第一项完整露在顶部时可以下拉
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getPaddingTop();
    }

    @Override
    public boolean canPullUp() {
        // 没有数据或还没摆放子项时可以上拉；否则最后一项完整显示时可以上拉
        if (getCount() == 0 || getChildCount() == 0) {
            return true;
        }
        if (getLastVisiblePosition() == getCount() - 1) {
            return getChildAt(getChildCount() - 1).getBottom() <= getMeasuredHeight() - getPaddingBottom();
        }
        return false;
    }
}
