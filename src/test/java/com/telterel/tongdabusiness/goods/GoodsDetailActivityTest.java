package com.telterel.tongdabusiness.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.bridatix.commonlibrary.widget.imagePager.view.ImagePagerViewActivity;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.goods.activity.GoodsDetailActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsManagementActivity;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailActivityTest extends GoodsTest {

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Taps the goods with that id in the tab's grid and opens its detail. */
    static GoodsDetailActivity tap(GoodsManagementActivity gm, int tab, String goodsId) {
        GridView g = page(gm, tab).findViewById(R.id.plv_gridview);
        waitFor(() -> g.getAdapter().getCount() > 0);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (((GoodsListBean) g.getAdapter().getItem(i)).getGoodsId().equals(goodsId)) {
                g.performItemClick(g.getAdapter().getView(i, null, g), i, i);
                GoodsDetailActivity d = next(gm, GoodsDetailActivity.class);
                waitFor(() -> !text(d, R.id.tv_goods_name).isEmpty());
                return d;
            }
        }
        throw new AssertionError("no goods " + goodsId);
    }

    static GoodsDetailActivity detail(String goodsId) {
        GoodsDetailActivity d = start(GoodsDetailActivity.class,
                new Intent().setClassName("com.telterel.tongdabusiness", GoodsDetailActivity.class.getName())
                        .putExtra("GoodsId", goodsId));
        waitFor(() -> !text(d, R.id.tv_goods_name).isEmpty());
        return d;
    }

    /** The browser the tap asked for, at the picture shown n/total. */
    static ImagePagerViewActivity browser(Activity from, int index, int total) {
        Intent i = shadowOf(from).peekNextStartedActivity();
        assertEquals(index, i.getIntExtra("image_index", -1));
        assertEquals(total, i.getStringArrayExtra("image_urls").length);
        ImagePagerViewActivity b = next(from, ImagePagerViewActivity.class);
        assertEquals((index + 1) + "/" + total, text(b, R.id.lib_indicator));
        return b;
    }

    @Test
    public void detailShowsTheGoodsAndOpensItsPictures() {
        signIn();
        GoodsDetailActivity d = tap(openGoods(), 0, "3");
        assertEquals("临安山核桃仁 200g", text(d, R.id.tv_goods_name));
        assertEquals("¥68.00", text(d, R.id.tv_now_price));
        assertEquals("¥78.00", text(d, R.id.tv_orign_price));
        assertTrue((((TextView) d.findViewById(R.id.tv_orign_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("120", text(d, R.id.tv_inventory));
        assertEquals("单位:袋", text(d, R.id.tv_unit));
        assertEquals("当季新货，椒盐口味。", text(d, R.id.tv_detail));
        assertEquals(View.GONE, shown(d, R.id.tv_tips));
        // Freight_State "0,1": both rows, free over the threshold
        assertEquals(View.VISIBLE, shown(d, R.id.ll_yun));
        assertEquals(View.VISIBLE, shown(d, R.id.ll_di));
        assertEquals("5 99 元包送", text(d, R.id.tv_yun_freght) + " " + text(d, R.id.tv_man_price1) + " " + text(d, R.id.tv_sub1));
        assertEquals("12 199 元包邮", text(d, R.id.tv_di_freght) + " " + text(d, R.id.tv_man_price2) + " " + text(d, R.id.tv_sub2));

        // the second focus picture of the carousel, then swiping back to the first
        ViewPager gallery = d.findViewById(R.id.m_adgallery);
        gallery.setCurrentItem(1, false);
        waitFor(() -> gallery.getScrollX() == gallery.getWidth());
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getChildAt(i).getLeft() == gallery.getWidth()) click(gallery.getChildAt(i));
        }
        ImagePagerViewActivity b = browser(d, 1, 2);
        ((ViewPager) b.findViewById(R.id.lib_pager)).setCurrentItem(0);
        assertEquals("1/2", text(b, R.id.lib_indicator));

        click(((ViewGroup) d.findViewById(R.id.ll_good_show)).getChildAt(0));
        browser(d, 0, 1);
    }

    @Test
    public void remarkAndFreightRowsFollowTheGoods() {
        signIn();
        GoodsDetailActivity d = detail("4");
        assertEquals(d.getString(R.string.friendly_tips) + "：生鲜仅限同城", text(d, R.id.tv_tips));
        assertEquals(View.VISIBLE, shown(d, R.id.ll_yun));
        assertEquals(View.GONE, shown(d, R.id.ll_di));
        d = detail("6");
        assertEquals(View.GONE, shown(d, R.id.ll_yun));
        assertEquals(View.VISIBLE, shown(d, R.id.ll_di));
        assertEquals(View.INVISIBLE, shown(d, R.id.tv_sub_price2));
    }

    @Test
    public void shelfTakesOffAndPutsBackAndTheTabsFollow() {
        signIn();
        GoodsManagementActivity gm = openGoods();
        GoodsDetailActivity d = tap(gm, 0, "8");
        assertEquals(d.getString(R.string.undercarriage), text(d, R.id.tv_undercarriage));
        click(d.findViewById(R.id.tv_undercarriage));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(d.getString(R.string.undercarriage_confirm), ((TextView) ask.findViewById(R.id.tv_content)).getText().toString());
        click(ask.findViewById(R.id.btn_yes));
        waitForToast(d.getString(R.string.undercarriage_success));
        waitFor(() -> text(d, R.id.tv_undercarriage).equals(d.getString(R.string.grounding)));

        // back on the list, the 下线 tab now holds it
        d.finish();
        shadowOf(gm).receiveResult(new Intent(gm, GoodsDetailActivity.class), Activity.RESULT_CANCELED, null);
        click(gm.findViewById(1003));
        GoodsDetailActivity off = tap(gm, 3, "8");
        click(off.findViewById(R.id.tv_undercarriage));
        assertEquals(d.getString(R.string.grounding_confirm),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes));
        waitForToast(d.getString(R.string.grounding_success));
        waitFor(() -> text(off, R.id.tv_undercarriage).equals(d.getString(R.string.undercarriage)));

        // pending and cancelled goods cannot change
        for (String id : new String[]{"7", "10"}) {
            GoodsDetailActivity p = detail(id);
            click(p.findViewById(R.id.tv_undercarriage));
            waitForToast(d.getString(R.string.undercarriage_error));
        }
    }
}
