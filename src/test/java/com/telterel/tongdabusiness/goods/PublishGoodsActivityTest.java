package com.telterel.tongdabusiness.goods;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.goods.activity.ChooseGoodsTypeActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsDetailActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsIntroductionMapActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsManagementActivity;
import com.telterel.tongdabusiness.goods.activity.PublishGoodsActivity;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean;
import com.telterel.tongdabusiness.service.ServiceAddImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static com.telterel.tongdabusiness.goods.GoodsDetailActivityTest.shown;
import static com.telterel.tongdabusiness.goods.GoodsDetailActivityTest.tap;
import static com.telterel.tongdabusiness.goods.GoodsDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PublishGoodsActivityTest extends GoodsTest {

    /** Adds one intro picture from the gallery on the intro screen and comes back with 完成. */
    static void introPicture(android.app.Activity form) throws Exception {
        click(form.findViewById(R.id.ll_upload_introduce_map));
        GoodsIntroductionMapActivity im = next(form, GoodsIntroductionMapActivity.class);
        galleryPicture(im, im.findViewById(R.id.ll_add_image), Color.GREEN);
        click(im.findViewById(R.id.ll_complete));
        finishTo(im, form);
    }

    /** 茶叶特产, then its child 地方特产. */
    static void category(android.app.Activity form) {
        click(form.findViewById(R.id.tv_goods_type));
        ChooseGoodsTypeActivity c = next(form, ChooseGoodsTypeActivity.class);
        ListView main = c.findViewById(R.id.lv_main), sub = c.findViewById(R.id.lv_assistant);
        waitFor(() -> main.getAdapter().getCount() == 3);
        main.performItemClick(main.getAdapter().getView(2, null, main), 2, 2);
        assertEquals(2, sub.getAdapter().getCount());
        sub.performItemClick(sub.getAdapter().getView(1, null, sub), 1, 1);
        finishTo(c, form);
        assertEquals("茶叶特产->地方特产", text(form, R.id.tv_goods_type));
    }

    static byte[] fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void publishedGoodsWaitsForReviewWithItsPictures() throws Exception {
        signIn();
        GoodsManagementActivity gm = openGoods();
        click(gm.findViewById(R.id.tv_add_goods));
        PublishGoodsActivity p = next(gm, PublishGoodsActivity.class);
        cameraPicture(p, p.findViewById(R.id.iv_upload_image), RED);
        galleryPicture(p, p.findViewById(R.id.iv_upload_image), BLUE);
        answer(p, "com.android.camera.action.CROP", BLUE);
        introPicture(p);
        assertEquals(p.getString(R.string.uploaded), text(p, R.id.tv_upload_introduce_map));
        byte[] intro = Files.readAllBytes(Paths.get(Gallery.path));
        category(p);
        ((TextView) p.findViewById(R.id.et_goods_name)).setText("桂花藕粉300g");
        ((TextView) p.findViewById(R.id.et_orignal_price)).setText("30");
        ((TextView) p.findViewById(R.id.et_sale_price)).setText("25.5");
        ((TextView) p.findViewById(R.id.et_unit)).setText("盒");
        ((TextView) p.findViewById(R.id.et_stock_number)).setText("40");
        ((TextView) p.findViewById(R.id.et_goods_content)).setText("桂花清香。");
        click(p.findViewById(R.id.tv_fast_delivery));
        click(p.findViewById(R.id.tv_express));
        click(p.findViewById(R.id.tv_commit_to_auditing));
        waitForToast(p.getString(R.string.goods_info_upload_success));
        assertTrue(p.isFinishing());

        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServiceAddImage.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildService(ServiceAddImage.class, upload).create().get().onStartCommand(upload, 0, 1);

        // back on the list, 全部 reloads with it, and 待审 holds it
        finishTo(p, gm);
        GridView all = page(gm, 0).findViewById(R.id.plv_gridview);
        waitFor(() -> ((GoodsListBean) all.getAdapter().getItem(0)).getGoodsId().equals("13"));
        click(gm.findViewById(1002));
        GridView pending = page(gm, 2).findViewById(R.id.plv_gridview);
        waitFor(() -> pending.getAdapter().getCount() == 3);
        GoodsListBean added = (GoodsListBean) pending.getAdapter().getItem(0);
        assertEquals("桂花藕粉300g 25.50", added.getGoodsName() + " "
                + ((TextView) pending.getAdapter().getView(0, null, pending).findViewById(R.id.tv_price)).getText());
        waitFor(() -> Arrays.equals(intro, fetch(added.getGoodsBigImgUrl())));

        GoodsDetailActivity d = tap(gm, 2, "13");
        assertEquals(2, ((ViewPager) d.findViewById(R.id.m_adgallery)).getAdapter().getCount());
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.ll_good_show)).getChildCount());
        assertEquals(android.view.View.VISIBLE, shown(d, R.id.ll_yun));
        assertEquals(android.view.View.VISIBLE, shown(d, R.id.ll_di));
        assertEquals("¥30.00", text(d, R.id.tv_orign_price));
    }
}
