/*
 * Pages through one full-size ImageView per image address, or one per default drawable when no
 * addresses are given. Indicator dots in a caller-supplied layout follow the current page through
 * a page-change listener added at construction. start does all setup: it cancels any running
 * timer, stores the settings, derives the page count, builds image-loader options, installs a
 * fresh adapter and redraws the dots. Automatic paging runs on a main-looper Handler, where
 * mSwitchRunnable advances one page and reposts itself through scheduleNext; touches, attach and
 * detach cancel or rearm that same callback.
 */
package com.bridatix.commonlibrary.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片轮播：网络地址和本地路径都可以，urls为空时显示默认图片；下方圆点标出当前页；
 * 每隔switchTime毫秒自动翻到下一张（最后一张之后回到第一张）；点击回调当前序号。
 * 每页ImageView的tag是它显示的地址（默认图片时为null）。
 */
public class MyAdGallery extends ViewPager {
    private Context mContext;
    private String[] mUris;
    private int[] mDefaultImgs;
    private int mSwitchTime;
    private boolean mAutoPlay;
    private LinearLayout mOvalLayout;
    private int mSelDot;
    private int mUnselDot;
    /**
     * The page count is the address count when mUris is non-empty, otherwise the default image
     * count; the adapter, dots and timer all use it.
     */
    private int mCount;
    private DisplayImageOptions mOptions;
    private MyOnItemClickListener mMyOnItemClickListener;

    /**
     * Bound to the main looper so the switch runnable always moves the pager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCount > 1) {
                // Wraps with modulo: with 4 pages, page 3 goes to (3+1)%4 = 0; with one page
                // nothing moves.
                setCurrentItem((getCurrentItem() + 1) % mCount, true);
            }
            // Reposting here is what makes the delay repeat.
            scheduleNext();
        }
    };

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /**
     * 开始轮播；再次调用时替换前一次的图片、圆点和定时器
     *
     * @param context     上下文
     * @param mris        图片地址（网络地址或本地路径），可为null
     * @param defaultImgs 默认图片资源（没有地址时显示，也用作加载中/失败的占位图）
     * @param switchTime  自动切换间隔（毫秒）
     * @param ovalLayout  放圆点的布局
     * @param selDot      选中圆点
     * @param unselDot    未选中圆点
     * @param autoPlay    是否自动切换
     */
    public void start(Context context, String[] mris, int[] defaultImgs, int switchTime,
                      LinearLayout ovalLayout, int selDot, int unselDot, boolean autoPlay) {
        // Cancels the previous timer before the settings change, so an old post never runs against
        // the new page count.
        stopTimer();
        mContext = context;
        mUris = mris;
        mDefaultImgs = defaultImgs;
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        mSelDot = selDot;
        mUnselDot = unselDot;
        mAutoPlay = autoPlay;
        // defaultImgs must be non-empty in both cases, since its first entry is the loading,
        // empty-address and failure placeholder; without addresses it also needs one drawable per
        // page.
        if (mUris != null && mUris.length > 0) {
            mCount = mUris.length;
        } else {
            mCount = mDefaultImgs.length;
        }
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(mDefaultImgs[0])
                .showImageForEmptyUri(mDefaultImgs[0])
                .showImageOnFail(mDefaultImgs[0])
                .build();

        setAdapter(new AdAdapter());
        setCurrentItem(0, false);
        initOvalLayout();
        scheduleNext();
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    private void initOvalLayout() {
        mOvalLayout.removeAllViews();
        // A single page shows no dots, and zero pages leaves the layout empty.
        if (mCount <= 1) {
            return;
        }
        // 4 dp in pixels, e.g. 12 px at density 3.0, used as each dot's left and right margin.
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < mCount; i++) {
            ImageView dot = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, 0, margin, 0);
            dot.setLayoutParams(params);
            dot.setImageResource(i == 0 ? mSelDot : mUnselDot);
            mOvalLayout.addView(dot);
        }
    }

    private void updateDots(int position) {
        // Skipped when the dots were not built, as with zero or one page, so no missing child is
        // ever indexed.
        if (mOvalLayout.getChildCount() != mCount) {
            return;
        }
        for (int i = 0; i < mCount; i++) {
            ((ImageView) mOvalLayout.getChildAt(i)).setImageResource(i == position ? mSelDot : mUnselDot);
        }
    }

    private void scheduleNext() {
        mHandler.removeCallbacks(mSwitchRunnable);
        // Removing first keeps at most one pending callback even under repeated calls from touches
        // and attach. A post happens only with auto play on and more than one page.
        if (mAutoPlay && mCount > 1) {
            mHandler.postDelayed(mSwitchRunnable, mSwitchTime);
        }
    }

    private void stopTimer() {
        mHandler.removeCallbacks(mSwitchRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按住时暂停自动切换，松开后重新计时
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopTimer();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scheduleNext();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the Handler from paging a view that is no longer in a window.
        stopTimer();
        super.onDetachedFromWindow();
    }

    private void showImage(ImageView imageView, int position) {
        if (mUris != null && mUris.length > 0) {
            // The tag holds the address as given, before toImageUri adds any scheme.
            String uri = mUris[position];
            imageView.setTag(uri);
            ImageLoader.getInstance().displayImage(toImageUri(uri), imageView, mOptions);
        } else {
            imageView.setTag(null);
            imageView.setImageResource(mDefaultImgs[position]);
        }
    }

    /**
     * 网络地址原样使用；本地路径加上file://
     */
    public static String toImageUri(String uri) {
        if (uri.contains("://")) {
            return uri;
        }
        return "file://" + uri;
    }

    private class AdAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showImage(imageView, position);
            // Reports the page position captured when the page was built; a listener must be set
            // before any page is tapped.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMyOnItemClickListener.onItemClick(position);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages beyond the pager's offscreen limit are removed here and rebuilt by
            // instantiateItem when needed again.
            container.removeView((View) object);
        }
    }

    /**
     * 图片点击
     */
    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }
}
