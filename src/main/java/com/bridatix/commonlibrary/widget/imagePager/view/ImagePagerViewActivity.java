package com.bridatix.commonlibrary.widget.imagePager.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridatix.commonlibrary.R;
import com.bridatix.commonlibrary.view.MyAdGallery;
import com.bridatix.commonlibrary.widget.imagePager.SDK16;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏看图：extra "image_urls"（String[]，网络地址或本地路径）左右滑动浏览，
 * 从 "image_index" 开始，底部显示"当前/总数"。单击关闭，双击放大/还原，放大后可拖动。
 */
public class ImagePagerViewActivity extends Activity {
    private static final String EXTRA_IMAGE_URLS = "image_urls";
    private static final String EXTRA_IMAGE_INDEX = "image_index";
    private static final float ZOOM_SCALE = 2f;

    private HackyViewPager mPager;
    private PageIndicator mIndicator;
    private String[] urls;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lib_activity_image_pager);

        urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.lib_image_fail)
                .showImageForEmptyUri(R.drawable.lib_image_fail)
                .build();

        mPager = (HackyViewPager) findViewById(R.id.lib_pager);
        mPager.setAdapter(new ImagePagerAdapter());
        mIndicator = new TextPageIndicator((TextView) findViewById(R.id.lib_indicator));
        mIndicator.setViewPager(mPager, index);
    }

    private void showImage(ImageView imageView, String url) {
        imageView.setTag(url);
        ImageLoader.getInstance().displayImage(MyAdGallery.toImageUri(url), imageView, options);
    }

    /**
     * 把图片缩放到target，放大时锁住翻页
     */
    private void zoomTo(final ImageView imageView, final float target) {
        mPager.setLocked(target > 1f);
        if (target <= 1f) {
            imageView.setTranslationX(0);
            imageView.setTranslationY(0);
        }
        final float start = imageView.getScaleX();
        final long startTime = System.currentTimeMillis();
        final long duration = 200;
        Runnable step = new Runnable() {
            @Override
            public void run() {
                float t = Math.min(1f, (System.currentTimeMillis() - startTime) / (float) duration);
                float scale = start + (target - start) * t;
                imageView.setScaleX(scale);
                imageView.setScaleY(scale);
                if (t < 1f) {
                    postStep(imageView, this);
                }
            }
        };
        postStep(imageView, step);
    }

    private void postStep(View view, Runnable r) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            SDK16.postOnAnimation(view, r);
        } else {
            view.postDelayed(r, 16);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final ImageView imageView = new ImageView(ImagePagerViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            showImage(imageView, urls[position]);
            final GestureDetector detector = new GestureDetector(ImagePagerViewActivity.this,
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDown(MotionEvent e) {
                            return true;
                        }

                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent e) {
                            finish();
                            return true;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            zoomTo(imageView, imageView.getScaleX() > 1f ? 1f : ZOOM_SCALE);
                            return true;
                        }

                        @Override
                        public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                            float scale = imageView.getScaleX();
                            if (scale <= 1f) {
                                return false;
                            }
                            // 放大后拖动，不超出图片边缘
                            float maxX = imageView.getWidth() * (scale - 1f) / 2f;
                            float maxY = imageView.getHeight() * (scale - 1f) / 2f;
                            imageView.setTranslationX(Math.max(-maxX, Math.min(maxX, imageView.getTranslationX() - dx)));
                            imageView.setTranslationY(Math.max(-maxY, Math.min(maxY, imageView.getTranslationY() - dy)));
                            return true;
                        }
                    });
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return detector.onTouchEvent(event);
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * 文字页码"当前/总数"
     */
    private class TextPageIndicator implements PageIndicator {
        private final TextView textView;
        private HackyViewPager viewPager;
        private ViewPager.OnPageChangeListener listener;

        TextPageIndicator(TextView textView) {
            this.textView = textView;
        }

        @Override
        public void setViewPager(HackyViewPager view) {
            if (viewPager == view) {
                return;
            }
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(this);
            }
            viewPager = view;
            viewPager.addOnPageChangeListener(this);
            notifyDataSetChanged();
        }

        @Override
        public void setViewPager(HackyViewPager view, int initialPosition) {
            setViewPager(view);
            setCurrentItem(initialPosition);
        }

        @Override
        public void setCurrentItem(int item) {
            viewPager.setCurrentItem(item, false);
            notifyDataSetChanged();
        }

        @Override
        public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
            this.listener = listener;
        }

        @Override
        public void notifyDataSetChanged() {
            int total = viewPager.getAdapter() != null ? viewPager.getAdapter().getCount() : 0;
            if (total == 0) {
                textView.setText("");
            } else {
                textView.setText((viewPager.getCurrentItem() + 1) + "/" + total);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // 换页时还原其他页的缩放
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                View child = viewPager.getChildAt(i);
                child.setScaleX(1f);
                child.setScaleY(1f);
                child.setTranslationX(0);
                child.setTranslationY(0);
            }
            viewPager.setLocked(false);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }
}
