/*
 * Robolectric tests for the goods edit screen, which is reached from a goods detail screen.
 * change() opens the editor and waits until the goods are loaded. save() commits, waits for the
 * success toast and returns to the detail screen, where the tests check what was stored.
 * pictures() reads the focus and intro picture addresses from the intent the detail screen sends
 * to the editor, and loading() reads the address the image loader was given for a row. The tests
 * cover editing text and pictures, previewing, deleting a picture, keeping https addresses, and
 * refusing a gallery answer with no row.
 */
package com.telterel.tongdabusiness.goods;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.goods.activity.GoodsChangeActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsDetailActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsIntroductionMapActivity;
import com.telterel.tongdabusiness.goods.activity.PublishGoodsActivity;
import com.telterel.tongdabusiness.goods.activity.PublishGoodsPreviewActivity;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsChangeActivityTest extends GoodsTest {

    static GoodsChangeActivity change(GoodsDetailActivity d) {
        click(d.findViewById(R.id.tv_change));
        GoodsChangeActivity c = next(d, GoodsChangeActivity.class);
        // A filled category label marks that the goods data has been loaded into the form.
        waitFor(() -> !text(c, R.id.tv_goods_type).isEmpty());
        return c;
    }

    static void save(GoodsChangeActivity c, GoodsDetailActivity d) {
        click(c.findViewById(R.id.tv_commit_to_auditing));
        // The success toast is awaited before returning, so the detail screen is only checked
        // after the save has answered.
        waitForToast(c.getString(R.string.goods_info_change_success));
        finishTo(c, d);
    }

    /** The focus, then intro picture URLs of the goods as the detail screen hands them to 修改. */
    static String pictures(GoodsDetailActivity d) {
        click(d.findViewById(R.id.tv_change));
        // getNextStartedActivity removes the intent from the shadow's queue, so each call needs
        // its own tap on 修改.
        GoodsListBean b = (GoodsListBean) shadowOf(d).getNextStartedActivity().getSerializableExtra("goodsData");
        StringBuilder s = new StringBuilder();
        // Focus addresses come first and intro addresses after them, each followed by a space that
        // the final trim removes at the end.
        for (GoodsListBean.JiaoDianImageBean p : b.getJiaoDianImage()) s.append(p.getUrlforBig()).append(' ');
        for (GoodsListBean.JieShaoImageBean p : b.getJieShaoImage()) s.append(p.getUrlforBig()).append(' ');
        return s.toString().trim();
    }

    /** The address the image loader was given for a list row's picture. */
    static String loading(View row) {
        String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) row.findViewById(R.id.iv_image));
        // Keeps only the text before the last underscore of the loader's key, so an address that
        // holds an underscore earlier is kept whole.
        return key.substring(0, key.lastIndexOf('_'));
    }

    @Test
    public void editChangesTheGoodsAndItsPictures() throws Exception {
        signIn();
        GoodsDetailActivity d = tap(openGoods(), 0, "3");
        GoodsChangeActivity c = change(d);
        // The form is pre-filled from goods 3: category path, name, sale and original price, unit,
        // stock and description, joined by "|".
        assertEquals("食品饮料->休闲零食|临安山核桃仁 200g|68.00|78.00|袋|120|当季新货，椒盐口味。", text(c, R.id.tv_goods_type) + "|"
                + text(c, R.id.et_goods_name) + "|" + text(c, R.id.et_sale_price) + "|" + text(c, R.id.et_orignal_price) + "|"
                + text(c, R.id.et_unit) + "|" + text(c, R.id.et_stock_number) + "|" + text(c, R.id.et_goods_content));
        type(c, R.id.et_goods_name, "山核桃仁", R.id.et_goods_remark, "新货上市");
        cameraPicture(c, Color.RED);
        // Toggling the same-city option off leaves express only, which the detail rows show after
        // the save.
        click(c.findViewById(R.id.tv_fast_delivery));
        save(c, d);
        // The new camera picture is sent by runUpload after the save has returned to the detail
        // screen.
        runUpload();

        waitFor(() -> text(d, R.id.tv_goods_name).equals("山核桃仁"));
        assertEquals(View.VISIBLE, shown(d, R.id.tv_tips));
        // The two existing focus pictures plus the camera picture make three pages.
        assertEquals(3, ((ViewPager) d.findViewById(R.id.m_adgallery)).getAdapter().getCount());
        assertEquals("快递", rows(d));
        // the new picture is the third, served by the server
        click(d.findViewById(R.id.tv_change));
        // peek leaves the intent queued, unlike getNextStartedActivity in pictures().
        GoodsListBean saved = (GoodsListBean) shadowOf(d).peekNextStartedActivity().getSerializableExtra("goodsData");
        // The third focus address is polled until the server returns content for it, proving the
        // upload reached the server.
        waitFor(() -> fetch(saved.getJiaoDianImage().get(2).getUrlforBig()) != null);
    }

    @Test
    public void editWithoutNewPictureSavesAndPreviews() {
        signIn();
        GoodsDetailActivity d = detail("4");
        GoodsChangeActivity c = change(d);
        // Picks a new category, which the reopened editor shows at the end of the test.
        category(c);
        type(c, R.id.et_sale_price, "80.5");
        click(c.findViewById(R.id.tv_publish_preview));
        // The preview shows the unsaved price with the ¥ prefix, before anything is saved.
        assertEquals("¥80.5", text(next(c, PublishGoodsPreviewActivity.class), R.id.tv_now_price));
        save(c, d);
        waitFor(() -> text(d, R.id.tv_now_price).equals("¥80.5"));
        // Reopening the editor shows that the category chosen earlier was stored.
        assertEquals("茶叶特产->地方特产", text(change(d), R.id.tv_goods_type));
    }

    @Test
    public void deletingAnEarlierPictureKeepsTheOthers() {
        signIn();
        // Derives the picture base from the API address, so a base ending in "/api/" becomes one
        // ending in "/images/".
        String images = server.apiUrl().replace("/api/", "/images/");
        GoodsDetailActivity d = detail("3");
        GoodsChangeActivity c = change(d);
        GridView grid = c.findViewById(R.id.mgv_gridview);
        // Taps the first cell, position 0, of the focus picture grid.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // The confirm dialog numbers pictures from 1, so position 0 is asked about as 删除图片1.
        click(dialogSaying("删除图片1").findViewById(R.id.btn_yes));
        save(c, d);
        waitFor(() -> ((ViewPager) d.findViewById(R.id.m_adgallery)).getAdapter().getCount() == 1);
        // Only tea.png is left among the focus pictures, and the intro picture is untouched.
        assertEquals(images + "tea.png " + images + "intro.png", pictures(d));
    }

    @Test
    public void securePicturesLoadFromTheWebAndAreKeptOnSave() {
        signIn();
        GoodsDetailActivity d = detail("4");
        click(d.findViewById(R.id.tv_change));
        Intent edit = shadowOf(d).getNextStartedActivity();
        Gson gson = new Gson();
        // A JSON round trip gives a separate copy of the goods, so changing its addresses leaves
        // the extra read from the first intent as it was.
        GoodsListBean b = gson.fromJson(gson.toJson(edit.getSerializableExtra("goodsData")), GoodsListBean.class);
        b.getJiaoDianImage().get(0).setUrlforBig("https://img.example/fruit.png");
        // An upper-case scheme checks that the address is passed on without its case being
        // changed.
        b.getJieShaoImage().get(0).setUrlforBig("HTTPS://img.example/intro.png");
        GoodsChangeActivity c = start(GoodsChangeActivity.class, edit.putExtra("goodsData", b));
        GridView grid = c.findViewById(R.id.mgv_gridview);
        // The grid hands the https address to the image loader exactly as given.
        assertEquals("https://img.example/fruit.png", loading(grid.getAdapter().getView(0, null, grid)));
        click(c.findViewById(R.id.ll_upload_introduce_map));
        ListView intro = next(c, GoodsIntroductionMapActivity.class).findViewById(R.id.plv_listview);
        assertEquals("HTTPS://img.example/intro.png", loading(intro.getAdapter().getView(0, null, intro)));
        save(c, d);
        // After saving, both addresses come back unchanged, upper-case scheme included.
        waitFor(() -> pictures(d).equals("https://img.example/fruit.png HTTPS://img.example/intro.png"));
    }

    @Test
    public void aGalleryAnswerWithoutARowIsRefused() throws Exception {
        signIn();
        GoodsChangeActivity c = change(detail("4"));
        Robolectric.buildContentProvider(NoRows.class).create("media");
        Uri picked = Uri.parse("content://media/external/images/media/1");
        shadowOf(c).receiveResult(choose(c, c.findViewById(R.id.iv_upload_image), 1, Intent.ACTION_PICK),
                Activity.RESULT_OK, new Intent().setData(picked));
        // The editor refuses the pick with a toast and closes the cursor it queried.
        assertEquals(c.getString(R.string.choose_image_error), ShadowToast.getTextOfLatestToast());
        assertTrue(NoRows.cursor.isClosed());

        GoodsIntroductionMapActivity im = start(GoodsIntroductionMapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsIntroductionMapActivity.class).putExtra("introMap", new ArrayList<String>()));
        shadowOf(im).receiveResult(choose(im, im.findViewById(R.id.ll_add_image), 1, Intent.ACTION_PICK),
                Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("选择图片失败，请在本地图库重新选择", ShadowToast.getTextOfLatestToast());
        assertTrue(NoRows.cursor.isClosed());
        assertEquals(0, ((ListView) im.findViewById(R.id.plv_listview)).getAdapter().getCount());

        PublishGoodsActivity p = start(PublishGoodsActivity.class);
        shadowOf(p).receiveResult(choose(p, p.findViewById(R.id.iv_upload_image), 1, Intent.ACTION_PICK),
                Activity.RESULT_OK, new Intent().setData(picked));
        // Publishing new goods refuses the same pick in the same way.
        assertEquals(p.getString(R.string.choose_image_error), ShadowToast.getTextOfLatestToast());
        assertTrue(NoRows.cursor.isClosed());
    }

    /** A media store that finds no row for the picked picture. */
    public static class NoRows extends Gallery {
        /**
         * Holds the cursor from the latest query, so each screen's check reads the cursor that
         * screen opened.
         */
        static MatrixCursor cursor;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A cursor with only the DATA column and no rows, so the picked picture has no file
            // path.
            return cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        }
    }
}
