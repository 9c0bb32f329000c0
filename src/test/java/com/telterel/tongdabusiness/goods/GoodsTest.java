package com.telterel.tongdabusiness.goods;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;
import android.os.Looper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telterel.tongdabusiness.AppTest;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.goods.activity.GoodsManagementActivity;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods screens' common steps: the 商品管理 tile, pulling a list, answering camera and crop. */
abstract class GoodsTest extends AppTest {

    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    protected GoodsManagementActivity openGoods() {
        HomePageActivity home = start(HomePageActivity.class);
        click(home.findViewById(R.id.ll_goods_manage));
        return next(home, GoodsManagementActivity.class);
    }

    /** The page of the pager that sits at the given tab. */
    protected static View page(Activity a, int position) {
        ViewGroup pager = a.findViewById(R.id.pager);
        waitFor(() -> pager.getWidth() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + position);
    }

    /** A finger drag of dy pixels over the view (down when positive, up when negative). */
    protected static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400 + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400 + dy, 0));
    }

    /** Taps row n (0 拍照, 1 相册) of the picture source popup. */
    protected static void choose(int n) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView().findViewById(n));
    }

    /** Writes a small picture where the camera or crop request says and answers it. */
    protected static Intent answer(Activity a, String action, int color) throws Exception {
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(action, request.getAction());
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePicture(new File(out.getPath()), color);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent());
        return request;
    }

    /** A focus picture taken with the camera and cropped. */
    protected static void cameraPicture(Activity a, View addButton, int color) throws Exception {
        click(addButton);
        choose(0);
        answer(a, "android.media.action.IMAGE_CAPTURE", color);
        answer(a, "com.android.camera.action.CROP", color);
    }

    protected static void writePicture(File f, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The screen's result handed back to the one that asked for it. */
    protected static void finishTo(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A picture picked in the gallery: the media store answers its path. */
    protected static void galleryPicture(Activity a, View addButton, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + color + ".png");
        writePicture(f, color);
        Gallery.path = f.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        click(addButton);
        choose(1);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    /** The media store's part: one picture, with its file path. */
    public static class Gallery extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public boolean onCreate() { return true; }
        @Override
        public String getType(Uri uri) { return "image/png"; }
        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override
        public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Holds a finger on the view for the time given, then lifts it. */
    protected static void hold(View v, long millis) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    protected static final int RED = Color.RED;
    protected static final int BLUE = Color.BLUE;
}
