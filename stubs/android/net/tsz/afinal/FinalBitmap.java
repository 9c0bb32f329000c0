// Stand-in for afinal's net.tsz.afinal.FinalBitmap (the afinal library is not served here): hands
// each display call on to Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FinalBitmap {

    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
        }
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    /**
     * 显示网络图片：ImageView 设为图片，其它控件设为背景
     */
    public void display(View imageView, String uri) {
        display(imageView, uri, null);
    }

    /**
     * 同上，加载期间显示 loadingBitmap
     */
    public void display(View imageView, String uri, Bitmap loadingBitmap) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true);
        Drawable loading = null;
        if (loadingBitmap != null) {
            loading = new BitmapDrawable(context.getResources(), loadingBitmap);
            builder.showImageOnLoading(loading);
        }
        DisplayImageOptions options = builder.build();
        if (imageView instanceof ImageView) {
            ImageLoader.getInstance().displayImage(uri, (ImageView) imageView, options);
        } else {
            final View view = imageView;
            if (loading != null) {
                view.setBackground(loading);
            }
            ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View v, Bitmap loadedImage) {
                    view.setBackground(new BitmapDrawable(context.getResources(), loadedImage));
                }
            });
        }
    }
}
