package com.bridatix.commonlibrary.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridatix.commonlibrary.R;

/**
 * 下拉刷新、上拉加载的容器。子控件：头部（id head_view）、实现Pullable的内容控件、尾部（id loadmore_view）。
 * <p>
 * 内容在顶部时往下拉，拉过头部高度后松手调用onRefresh；内容到底时往上拉，拉过尾部高度后松手调用onLoadMore。
 * 加载完后调用refreshFinish / loadmoreFinish（SUCCEED、FAIL、NO_MORE），结果显示片刻后收回。
 */
public class PullToRefreshLayout extends RelativeLayout {
    // 状态
    public static final int INIT = 0;
    public static final int RELEASE_TO_REFRESH = 1;
    public static final int REFRESHING = 2;
    public static final int RELEASE_TO_LOAD = 3;
    public static final int LOADING = 4;
    public static final int DONE = 5;
    // 结果
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    public static final int NO_MORE = 2;

    /** 手指移动距离与拉动距离之比 */
    private static final float RADIO = 2f;
    /** 结果显示多久后收回（毫秒） */
    private static final long RESULT_SHOW_TIME = 500;

    private int state = INIT;
    private OnRefreshListener mListener;

    /** 下拉的距离（>=0） */
    private float pullDownY = 0;
    /** 上拉的距离（<=0） */
    private float pullUpY = 0;
    private float refreshDist;
    private float loadmoreDist;

    private float lastY;
    /** 本次触摸是否已经变成拉动（子控件已收到取消） */
    private boolean pulling = false;

    private View refreshView;
    private View pullableView;
    private View loadmoreView;
    private TextView refreshStateTextView;
    private View refreshingView;
    private TextView loadStateTextView;
    private View loadingView;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            pullDownY = 0;
            pullUpY = 0;
            changeState(INIT);
            requestLayout();
        }
    };

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDist(context);
    }

    private void initDist(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        refreshDist = 60 * density;
        loadmoreDist = 60 * density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initChildren();
    }

    private void initChildren() {
        refreshView = findDirectChild(R.id.head_view);
        loadmoreView = findDirectChild(R.id.loadmore_view);
        // 内容：头尾以外的子控件（实现了Pullable）
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshView && child != loadmoreView) {
                pullableView = child;
                break;
            }
        }
        refreshStateTextView = (TextView) refreshView.findViewById(R.id.lib_state_tv);
        refreshingView = refreshView.findViewById(R.id.lib_state_progress);
        loadStateTextView = (TextView) loadmoreView.findViewById(R.id.lib_loadstate_tv);
        loadingView = loadmoreView.findViewById(R.id.lib_loadstate_progress);
        changeState(INIT);
    }

    private View findDirectChild(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getId() == id) {
                return getChildAt(i);
            }
        }
        return null;
    }

    private void changeState(int to) {
        state = to;
        switch (state) {
            case INIT:
                setText(refreshStateTextView, R.string.lib_pull_to_refresh);
                setText(loadStateTextView, R.string.lib_pullup_to_load);
                setVisible(refreshingView, false);
                setVisible(loadingView, false);
                break;
            case RELEASE_TO_REFRESH:
                setText(refreshStateTextView, R.string.lib_release_to_refresh);
                break;
            case REFRESHING:
                setText(refreshStateTextView, R.string.lib_refreshing);
                setVisible(refreshingView, true);
                break;
            case RELEASE_TO_LOAD:
                setText(loadStateTextView, R.string.lib_release_to_load);
                break;
            case LOADING:
                setText(loadStateTextView, R.string.lib_loading);
                setVisible(loadingView, true);
                break;
            case DONE:
                setVisible(refreshingView, false);
                setVisible(loadingView, false);
                break;
        }
    }

    private void setText(TextView tv, int res) {
        tv.setText(res);
    }

    private void setVisible(View v, boolean visible) {
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新结束：SUCCEED 成功，FAIL 失败，NO_MORE 没有更多。没有正在刷新时不做任何事。
     */
    public void refreshFinish(int refreshResult) {
        if (state != REFRESHING) {
            return;
        }
        changeState(DONE);
        switch (refreshResult) {
            case SUCCEED:
                setText(refreshStateTextView, R.string.lib_refresh_succeed);
                break;
            case NO_MORE:
                setText(refreshStateTextView, R.string.lib_no_more);
                break;
            default:
                setText(refreshStateTextView, R.string.lib_refresh_fail);
                break;
        }
        hideLater();
    }

    /**
     * 加载结束：SUCCEED 成功，FAIL 失败，NO_MORE 没有更多。没有正在加载时不做任何事。
     */
    public void loadmoreFinish(int loadResult) {
        if (state != LOADING) {
            return;
        }
        changeState(DONE);
        switch (loadResult) {
            case SUCCEED:
                setText(loadStateTextView, R.string.lib_load_succeed);
                break;
            case NO_MORE:
                setText(loadStateTextView, R.string.lib_no_more);
                break;
            default:
                setText(loadStateTextView, R.string.lib_load_fail);
                break;
        }
        hideLater();
    }

    private void hideLater() {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, RESULT_SHOW_TIME);
    }

    private boolean canPullDown() {
        return ((Pullable) pullableView).canPullDown();
    }

    private boolean canPullUp() {
        return ((Pullable) pullableView).canPullUp();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                // 上一次的结果还在显示时，先收回
                if (state == DONE) {
                    removeCallbacks(hideRunnable);
                    hideRunnable.run();
                }
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                if (state == INIT || state == RELEASE_TO_REFRESH || state == RELEASE_TO_LOAD) {
                    if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && canPullDown())) {
                        // 下拉
                        pullDownY = Math.max(0, Math.min(pullDownY + dy / RADIO, getPullLimit()));
                        startPulling(ev);
                        changeState(pullDownY >= refreshDist ? RELEASE_TO_REFRESH : INIT);
                        requestLayout();
                        return true;
                    } else if (pullUpY < 0 || (pullDownY == 0 && dy < 0 && canPullUp())) {
                        // 上拉
                        pullUpY = Math.min(0, Math.max(pullUpY + dy / RADIO, -getPullLimit()));
                        startPulling(ev);
                        changeState(-pullUpY >= loadmoreDist ? RELEASE_TO_LOAD : INIT);
                        requestLayout();
                        return true;
                    }
                }
                if (pulling) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasPulling = pulling;
                pulling = false;
                if (state == RELEASE_TO_REFRESH) {
                    pullDownY = refreshDist;
                    pullUpY = 0;
                    changeState(REFRESHING);
                    requestLayout();
                    mListener.onRefresh(this);
                } else if (state == RELEASE_TO_LOAD) {
                    pullUpY = -loadmoreDist;
                    pullDownY = 0;
                    changeState(LOADING);
                    requestLayout();
                    mListener.onLoadMore(this);
                } else if (state == INIT && (pullDownY != 0 || pullUpY != 0)) {
                    // 没拉够，收回
                    pullDownY = 0;
                    pullUpY = 0;
                    requestLayout();
                }
                if (wasPulling) {
                    return true;
                }
                break;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * 第一次变成拉动时给子控件一个取消事件，列表不再滚动也不会触发点击
     */
    private void startPulling(MotionEvent ev) {
        if (!pulling) {
            pulling = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
    }

    private float getPullLimit() {
        return getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int offset = (int) (pullDownY + pullUpY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != refreshView && child != loadmoreView) {
                child.layout(child.getLeft(), child.getTop() + offset,
                        child.getRight(), child.getBottom() + offset);
            }
        }
        int contentBottom = pullableView.getBottom();
        refreshView.layout(0, offset - refreshView.getMeasuredHeight(),
                refreshView.getMeasuredWidth(), offset);
        loadmoreView.layout(0, contentBottom, loadmoreView.getMeasuredWidth(),
                contentBottom + loadmoreView.getMeasuredHeight());
    }

    /**
     * 刷新、加载的回调
     */
    public interface OnRefreshListener {
        /** 刷新 */
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        /** 加载更多 */
        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }
}
