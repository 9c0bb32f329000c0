// Stand-in for afinal's net.tsz.afinal.FinalBitmap (the afinal library is not served here): hands
// each display call on to Universal Image Loader.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Hands every display call to the shared Universal Image Loader, which must already be
 * initialised, with memory and disk caching on.
 */
public class FinalBitmap {

    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context.getApplicationContext();
    }

    public static FinalBitmap create(Context context) {
        return new FinalBitmap(context);
    }

    /**
     * 显示网络图片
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
        if (loadingBitmap != null) {
            builder.showImageOnLoading(new BitmapDrawable(context.getResources(), loadingBitmap));
        }
        ImageLoader.getInstance().displayImage(uri, (ImageView) imageView, builder.build());
    }
}
