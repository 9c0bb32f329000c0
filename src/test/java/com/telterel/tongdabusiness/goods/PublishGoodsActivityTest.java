/*
 * Tests the screen for publishing goods, started from the list or on its own. Each form is filled
 * with the shared helpers: camera and gallery pictures, an intro picture, a category, typed fields
 * and delivery toggles. The tests cover a commit that lands in the pending tab with its pictures,
 * and the order in which missing items are named. They also cover the cap of eight focus pictures
 * and the dialog shown on leaving. Previews are checked for their count stepper, picture browser,
 * freight values and intro picture address.
 */
package com.telterel.tongdabusiness.goods;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.goods.activity.GoodsChangeActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsDetailActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsManagementActivity;
import com.telterel.tongdabusiness.goods.activity.PublishGoodsActivity;
import com.telterel.tongdabusiness.goods.activity.PublishGoodsPreviewActivity;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishGoodsActivityTest extends GoodsTest {

    /**
     * Commits the form and checks the latest toast, so each call shows which missing item the form
     * names first.
     */
    static void tip(PublishGoodsActivity p, int text) {
        click(p.findViewById(R.id.tv_commit_to_auditing));
        assertEquals(p.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /** 预览 of the form as it stands. */
    static PublishGoodsPreviewActivity preview(android.app.Activity form) {
        click(form.findViewById(R.id.tv_publish_preview));
        return next(form, PublishGoodsPreviewActivity.class);
    }

    @Test
    public void publishedGoodsWaitsForReviewWithItsPictures() throws Exception {
        signIn();
        GoodsManagementActivity gm = openGoods();
        click(gm.findViewById(R.id.tv_add_goods));
        PublishGoodsActivity p = next(gm, PublishGoodsActivity.class);
        cameraPicture(p, Color.RED);
        // The gallery pick leads to a crop request, which is answered with a blue picture.
        answer(p, galleryPicture(p, p.findViewById(R.id.iv_upload_image), Color.BLUE), Color.BLUE);
        introPicture(p, Color.GREEN);
        assertEquals(p.getString(R.string.uploaded), text(p, R.id.tv_upload_introduce_map));
        // The intro step wrote the last gallery file, so these are the bytes the server should
        // later serve as the new goods' big image.
        byte[] intro = Files.readAllBytes(Paths.get(Gallery.path));
        category(p);
        type(p, R.id.et_goods_name, "桂花藕粉300g", R.id.et_orignal_price, "30", R.id.et_sale_price, "25.5",
                R.id.et_unit, "盒", R.id.et_stock_number, "40", R.id.et_goods_content, "桂花清香。");
        click(p.findViewById(R.id.tv_fast_delivery));
        click(p.findViewById(R.id.tv_express));
        click(p.findViewById(R.id.tv_commit_to_auditing));
        waitForToast(p.getString(R.string.goods_info_upload_success));
        // The upload service runs only after the success toast, once the goods record exists.
        runUpload();

        // back on the list, 全部 reloads with it, and 待审 holds it with its pictures
        finishTo(p, gm);
        // The new goods appear first in 全部 with id 13.
        waitFor(() -> ((GoodsListBean) grid(gm, 0).getAdapter().getItem(0)).getGoodsId().equals("13"));
        click(gm.findViewById(1002));
        GridView pending = grid(gm, 2);
        waitFor(() -> pending.getAdapter().getCount() == 3);
        GoodsListBean added = (GoodsListBean) pending.getAdapter().getItem(0);
        assertEquals("桂花藕粉300g 25.50", added.getGoodsName() + " "
                + ((TextView) pending.getAdapter().getView(0, null, pending).findViewById(R.id.tv_price)).getText());
        waitFor(() -> Arrays.equals(intro, fetch(added.getGoodsBigImgUrl())));
        GoodsDetailActivity d = tap(gm, 2, "13");
        // Two focus pictures fill the carousel and one intro picture fills the intro area.
        assertEquals(2, ((ViewPager) d.findViewById(R.id.m_adgallery)).getAdapter().getCount());
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.ll_good_show)).getChildCount());
        // Both delivery toggles were on, so both freight rows show, and the original price "30"
        // reads "¥30.00".
        assertEquals("同城快递 ¥30.00", rows(d) + " " + text(d, R.id.tv_orign_price));
    }

    @Test
    public void commitTellsTheFirstMissingItemAndTheDeliveryChosen() throws Exception {
        signIn();
        PublishGoodsActivity p = start(PublishGoodsActivity.class);
        // Each tip follows filling the previously named item, so the order is: focus picture,
        // intro picture, category, name, sale price, stock, content, delivery. Original price and
        // unit are never asked for.
        tip(p, R.string.one_focus_map_tips);
        cameraPicture(p, Color.RED);
        tip(p, R.string.one_intro_map_tips);
        introPicture(p, Color.GREEN);
        tip(p, R.string.choose_goods_type_tips);
        category(p);
        tip(p, R.string.goods_name_tips);
        type(p, R.id.et_goods_name, "藕粉");
        tip(p, R.string.goods_sale_price_tips);
        type(p, R.id.et_sale_price, "9");
        tip(p, R.string.goods_stock_number_tips);
        type(p, R.id.et_stock_number, "5");
        tip(p, R.string.goods_content_tips);
        type(p, R.id.et_goods_content, "好");
        tip(p, R.string.goods_delivery_type_tips);
        // toggled on and off again is none; the preview shows the rows of what is chosen
        click(p.findViewById(R.id.tv_fast_delivery));
        click(p.findViewById(R.id.tv_fast_delivery));
        tip(p, R.string.goods_delivery_type_tips);
        click(p.findViewById(R.id.tv_express));
        PublishGoodsPreviewActivity v = preview(p);
        // Only express is chosen here, so the preview shows only the 快递 row.
        assertEquals("快递", rows(v));
        click(p.findViewById(R.id.tv_fast_delivery));
        assertEquals("同城快递", rows(preview(p)));
    }

    @Test
    public void eightFocusPicturesAtMostAndATapDeletesOne() throws Exception {
        signIn();
        PublishGoodsActivity p = start(PublishGoodsActivity.class);
        for (int i = 0; i < 8; i++) {
            // Adding i to the colour gives eight different pictures.
            cameraPicture(p, Color.RED + i);
        }
        click(p.findViewById(R.id.iv_upload_image));
        // A ninth add is refused with a toast and opens no source popup.
        assertEquals("最多上传8张焦点图", ShadowToast.getTextOfLatestToast());
        GridView grid = p.findViewById(R.id.mgv_gridview);
        Object second = grid.getAdapter().getItem(1);
        // Tapping the first picture asks to delete "图片1", numbered from one. Yes shifts the rest
        // up and leaves an empty-string slot at the end.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        click(dialogSaying("删除图片1").findViewById(R.id.btn_yes));
        assertEquals(second, grid.getAdapter().getItem(0));
        assertEquals("", grid.getAdapter().getItem(7));

        // leaving asks first
        click(p.findViewById(R.id.ll_left));
        // No keeps the form open, and the Back key raises the same dialog, where yes finishes it.
        click(dialogSaying(p.getString(R.string.give_up_edit)).findViewById(R.id.btn_no));
        assertFalse(p.isFinishing());
        p.onBackPressed();
        click(dialogSaying(p.getString(R.string.give_up_edit)).findViewById(R.id.btn_yes));
        assertTrue(p.isFinishing());
    }

    @Test
    public void previewShowsTheFormAndStepsTheCountWithinTheStock() throws Exception {
        signIn();
        PublishGoodsActivity p = start(PublishGoodsActivity.class);
        cameraPicture(p, Color.RED);
        cameraPicture(p, Color.BLUE);
        introPicture(p, Color.GREEN);
        type(p, R.id.et_goods_name, "藕粉", R.id.et_sale_price, "9.5", R.id.et_stock_number, "3");
        PublishGoodsPreviewActivity v = preview(p);
        // The sale price shows as typed, "¥9.5", with stock 3 and a starting count of 1.
        assertEquals("藕粉 ¥9.5 3 1", text(v, R.id.tv_goods_name) + " " + text(v, R.id.tv_now_price) + " "
                + text(v, R.id.tv_inventory) + " " + text(v, R.id.et_count));
        // A one-second hold on plus repeats the step but stops at the stock of 3, and a short hold
        // on minus steps once, to 2. A long hold on minus stops at 1.
        hold(v.findViewById(R.id.ll_plus), 1000);
        assertEquals("3", text(v, R.id.et_count));
        hold(v.findViewById(R.id.ll_sub), 100);
        assertEquals("2", text(v, R.id.et_count));
        hold(v.findViewById(R.id.ll_sub), 1000);
        assertEquals("1", text(v, R.id.et_count));
        // a cleared count steps up from nothing
        type(v, R.id.et_count, "");
        hold(v.findViewById(R.id.ll_plus), 100);
        assertEquals("1", text(v, R.id.et_count));

        // The intro picture opens the browser at 0 of 1 on the gallery file. Carousel page 1 opens
        // it at 1 of 2 on an address ending ".jpg".
        click(((ViewGroup) v.findViewById(R.id.ll_good_show)).getChildAt(0));
        browser(v, 0, 1, Gallery.path);
        tapCarousel(v, 1);
        browser(v, 1, 2, ".jpg");
    }

    @Test
    public void previewShowsFreightFractionsAndSecureIntroPictures() {
        signIn();
        // The preview intent from the change screen for goods 4 is caught, and its bean is edited
        // before the preview is started with it.
        GoodsChangeActivity c = GoodsChangeActivityTest.change(detail("4"));
        click(c.findViewById(R.id.tv_publish_preview));
        Intent i = shadowOf(c).getNextStartedActivity();
        GoodsListBean b = (GoodsListBean) i.getSerializableExtra("data");
        b.getFreightList().get(0).setNosatisfy_freight("10.5");
        b.getFreightList().get(0).setSatisfy_freight("4");
        b.getJieShaoImage().get(0).setUrlforBig("https://img.example/intro.png");
        PublishGoodsPreviewActivity v = start(PublishGoodsPreviewActivity.class, i.putExtra("data", b));
        // The fractional freight "10.5" is shown as given.
        assertEquals("10.5 99 6.50", text(v, R.id.tv_yun_freght) + " " + text(v, R.id.tv_man_price1) + " " + text(v, R.id.tv_sub_price1));
        // The image loader's key for the view begins with the address followed by "_", so the
        // prefix check shows the https address was loaded unchanged.
        String key = ImageLoader.getInstance().getLoadingUriForView((ImageView) ((ViewGroup) v.findViewById(R.id.ll_good_show)).getChildAt(0));
        assertTrue(key, key.startsWith("https://img.example/intro.png_"));
    }
}
