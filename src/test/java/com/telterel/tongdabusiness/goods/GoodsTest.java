/*
 * Shared steps for the goods screen tests, built on the base test's start, next, click, text and
 * waitFor helpers. Pager lookups find a page by its left edge, so they first wait for layout. The
 * picture helpers chain together: choose taps the add button and a popup row and returns the
 * request, answer writes a file where the request points and returns RESULT_OK, and cameraPicture
 * then answers the crop that follows. galleryPicture instead sets up a one-row media provider from
 * a static path before answering the pick. finishTo and runUpload stand in for the framework by
 * delivering a finished screen's result and running the upload service the screen started.
 */
package com.telterel.tongdabusiness.goods;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridatix.commonlibrary.widget.imagePager.view.ImagePagerViewActivity;
import com.telterel.tongdabusiness.AppTest;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.goods.activity.ChooseGoodsTypeActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsDetailActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsIntroductionMapActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsManagementActivity;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;
import com.telterel.tongdabusiness.service.ServiceAddImage;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The goods screens' common steps: the 商品管理 tile, taps and drags, the camera, gallery and crop. */
abstract class GoodsTest extends AppTest {

    /**
     * Runs before every test so screens that keep pictures on external storage see it as mounted.
     */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Opening through the tile makes the list screen the activity started by home, matching how a
     * user reaches it.
     */
    static GoodsManagementActivity openGoods() {
        HomePageActivity home = home();
        click(home.findViewById(R.id.ll_goods_manage));
        return next(home, GoodsManagementActivity.class);
    }

    /**
     * Returns the View visibility constant, such as View.VISIBLE or View.GONE.
     */
    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** The freight rows shown: 同城 (ll_yun) and 快递 (ll_di). */
    static String rows(Activity a) {
        // Both rows visible gives "同城快递", only the second gives "快递", and neither gives "".
        return (shown(a, R.id.ll_yun) == View.VISIBLE ? "同城" : "") + (shown(a, R.id.ll_di) == View.VISIBLE ? "快递" : "");
    }

    /** Types each text into the field given before it. */
    static void type(Activity a, Object... idAndText) {
        // Arguments alternate between a view id and its text, so i steps by two; an odd count
        // throws on the last missing text.
        for (int i = 0; i < idAndText.length; i += 2) {
            ((TextView) a.findViewById((Integer) idAndText[i])).setText((String) idAndText[i + 1]);
        }
    }

    /** The page of the pager (or carousel) that sits at the position. */
    static View page(ViewGroup pager, int position) {
        // Page positions are compared with multiples of the width, and before layout the width is
        // 0, which would let every page match position 0.
        waitFor(() -> pager.getWidth() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, so position p starts at p times the width; with width 480,
            // position 2 is the child whose left edge is 960. The children may be in any order,
            // hence the search.
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + position);
    }

    static GridView grid(Activity gm, int tab) {
        return page((ViewGroup) gm.findViewById(R.id.pager), tab).findViewById(R.id.plv_gridview);
    }

    /** Taps the goods with that id in the tab's grid and opens its detail. */
    static GoodsDetailActivity tap(GoodsManagementActivity gm, int tab, String goodsId) {
        GridView g = grid(gm, tab);
        // The grid fills after an asynchronous reply, so the search waits for at least one item.
        waitFor(() -> g.getAdapter().getCount() > 0);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (((GoodsListBean) g.getAdapter().getItem(i)).getGoodsId().equals(goodsId)) {
                // Clicks the item's own view with the position also used as its id.
                g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
                GoodsDetailActivity d = next(gm, GoodsDetailActivity.class);
                // The detail loads its goods asynchronously, so it is returned only once the name
                // is filled in.
                waitFor(() -> !text(d, R.id.tv_goods_name).isEmpty());
                return d;
            }
        }
        throw new AssertionError("no goods " + goodsId);
    }

    static GoodsDetailActivity detail(String goodsId) {
        // Starts the detail directly with a GoodsId extra, without going through the list.
        GoodsDetailActivity d = start(GoodsDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("GoodsId", goodsId));
        waitFor(() -> !text(d, R.id.tv_goods_name).isEmpty());
        return d;
    }

    /** Taps the carousel's picture at the index. */
    static void tapCarousel(Activity a, int index) {
        ViewPager gallery = a.findViewById(R.id.m_adgallery);
        // Jumps without animation, then waits until the scroll offset reaches index times the
        // width so page() finds the visible page.
        gallery.setCurrentItem(index, false);
        waitFor(() -> gallery.getScrollX() == index * gallery.getWidth());
        click(page(gallery, index));
    }

    /** The browser the tap asked for: at the tapped picture, shown n/total. */
    static ImagePagerViewActivity browser(Activity from, int index, int total, String tapped) {
        // Peeks rather than takes, so next() below can still take the same intent and start the
        // browser.
        Intent i = shadowOf(from).peekNextStartedActivity();
        assertEquals(index, i.getIntExtra("image_index", -1));
        assertEquals(total, i.getStringArrayExtra("image_urls").length);
        assertTrue(i.getStringArrayExtra("image_urls")[index].endsWith(tapped));
        ImagePagerViewActivity b = next(from, ImagePagerViewActivity.class);
        // The indicator counts from one: index 1 of 2 reads "2/2".
        assertEquals((index + 1) + "/" + total, text(b, R.id.lib_indicator));
        return b;
    }

    /** A finger drag of dy pixels over the view (down when positive, up when negative). */
    static void pull(View v, float dy) {
        // All events share one down time and event time, t.
        long t = SystemClock.uptimeMillis();
        // The finger starts at (50, 400) and moves in ten equal steps; with dy -600 each step
        // rises 60 px and it lifts at y -200.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 400 + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400 + dy, 0));
    }

    /** Holds a finger on the view for the time given, then lifts it. */
    static void hold(View v, long millis) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advances the main looper's clock while the finger is down, so callbacks posted for a
        // long press run as that time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** The screen's result handed back to the one that asked for it. */
    static void finishTo(Activity child, Activity parent) {
        // The child must have called finish. Its starting intent identifies the request, and its
        // result code and data go to the parent's onActivityResult.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Taps the add button and row n (0 拍照, 1 相册) of the picture source popup. */
    static Intent choose(Activity a, View add, int n, String action) {
        click(add);
        // The popup's rows are found by view ids equal to their row numbers, so n is used directly
        // as the id.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(n));
        // Takes, not peeks, the started request, so the next call sees whatever the screen starts
        // after it.
        Intent request = shadowOf(a).getNextStartedActivity();
        assertEquals(action, request.getAction());
        return request;
    }

    /** Writes a small picture where the camera or crop request says and answers it. */
    static void answer(Activity a, Intent request, int color) throws Exception {
        // The picture goes to the path the request named as EXTRA_OUTPUT, so the answer itself
        // carries an empty intent.
        writePicture(new File(((Uri) request.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent());
    }

    /** A focus picture taken with the camera and cropped. */
    static void cameraPicture(Activity a, int color) throws Exception {
        // After the camera is answered, the screen must start a crop on the picture, which is
        // answered the same way.
        answer(a, choose(a, a.findViewById(R.id.iv_upload_image), 0, "android.media.action.IMAGE_CAPTURE"), color);
        Intent crop = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        answer(a, crop, color);
    }

    /** A picture picked in the gallery: the media store answers its path. */
    static Intent galleryPicture(Activity a, View add, int color) throws Exception {
        // Naming the file after the colour keeps pictures of different colours in separate files.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery" + color + ".png");
        writePicture(f, color);
        // Set before the provider is built, because query reads this static path.
        Gallery.path = f.getPath();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // Answers the pick with a media URI; the screen then looks up the picture's path through
        // the provider.
        shadowOf(a).receiveResult(choose(a, add, 1, Intent.ACTION_PICK), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // Returns what the screen started next, which a caller may answer, as the publish test
        // does with answer().
        return shadowOf(a).getNextStartedActivity();
    }

    /** Adds one intro picture from the gallery on the intro screen and comes back with 完成. */
    static void introPicture(Activity form, int color) throws Exception {
        click(form.findViewById(R.id.ll_upload_introduce_map));
        GoodsIntroductionMapActivity im = next(form, GoodsIntroductionMapActivity.class);
        // The intro screen's own add button drives the gallery flow, and the returned request is
        // left unanswered.
        galleryPicture(im, im.findViewById(R.id.ll_add_image), color);
        click(im.findViewById(R.id.ll_complete));
        finishTo(im, form);
    }

    /** 茶叶特产, then its child 地方特产. */
    static void category(Activity form) {
        click(form.findViewById(R.id.tv_goods_type));
        ChooseGoodsTypeActivity c = next(form, ChooseGoodsTypeActivity.class);
        ListView main = c.findViewById(R.id.lv_main), sub = c.findViewById(R.id.lv_assistant);
        // Waits for the three top categories, takes the third, and expects it to have two
        // children, of which the second is picked.
        waitFor(() -> main.getAdapter().getCount() == 3);
        main.performItemClick(main.getAdapter().getView(2, null, main), 2, 2);
        assertEquals(2, sub.getAdapter().getCount());
        sub.performItemClick(sub.getAdapter().getView(1, null, sub), 1, 1);
        finishTo(c, form);
        assertEquals("茶叶特产->地方特产", text(form, R.id.tv_goods_type));
    }

    /** Runs the picture upload the screen started. */
    static void runUpload() {
        // The screen only starts the service, so its start command is run here to perform the
        // upload inside the test.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServiceAddImage.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(ServiceAddImage.class, upload).create().get().onStartCommand(upload, 0, 1);
    }

    /**
     * Any failure returns null instead of throwing, so a waitFor comparing the bytes keeps polling
     * until the URL serves them.
     */
    static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            return null;
        }
    }

    static void writePicture(File f, int color) throws Exception {
        // Draws an 8 by 8 bitmap filled with one colour and saves it as PNG.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The media store: one picture, with its path. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static because Robolectric builds the provider itself; galleryPicture sets it before the
         * provider is built.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with one DATA column and one row holding path, whatever the URI,
            // projection or selection.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        /**
         * Returning true marks the provider as loaded; the methods below do nothing.
         */
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
