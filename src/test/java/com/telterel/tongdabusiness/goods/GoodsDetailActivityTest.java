/*
 * Robolectric tests for the goods detail screen. They cover the fields and freight rows shown for
 * different goods, the strike-through original price, opening the focus and intro pictures in the
 * picture browser, and the shelf button. The shelf button takes goods off sale and back, is
 * refused for goods in other states, and interacts with the list screen's tabs. A final test
 * replaces the server with one that answers HTML and checks that loading ends with a single
 * network message.
 */
package com.telterel.tongdabusiness.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridatix.commonlibrary.widget.imagePager.view.ImagePagerViewActivity;
import com.sun.net.httpserver.HttpServer;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.goods.activity.GoodsDetailActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsManagementActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailActivityTest extends GoodsTest {

    /** Taps the shelf button and answers 是 to the question, which must be the one given. */
    static void shelf(GoodsDetailActivity d, int question, int done) {
        click(d.findViewById(R.id.tv_undercarriage));
        click(dialogSaying(d.getString(question)).findViewById(R.id.btn_yes));
        // Waits for the success toast so that the caller's next check sees the shelf change made.
        waitForToast(d.getString(done));
    }

    @Test
    public void detailShowsTheGoodsAndOpensItsPictures() {
        signIn();
        GoodsDetailActivity d = tap(openGoods(), 0, "3");
        assertEquals("临安山核桃仁 200g|¥68.00|¥78.00|120|单位:袋|当季新货，椒盐口味。", text(d, R.id.tv_goods_name) + "|"
                + text(d, R.id.tv_now_price) + "|" + text(d, R.id.tv_orign_price) + "|" + text(d, R.id.tv_inventory) + "|"
                + text(d, R.id.tv_unit) + "|" + text(d, R.id.tv_detail));
        // The original price is drawn struck through.
        assertTrue((((TextView) d.findViewById(R.id.tv_orign_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals(View.GONE, shown(d, R.id.tv_tips));
        // Freight_State "0,1": both rows, free over the threshold
        assertEquals("同城快递", rows(d));
        assertEquals("5 99 元包送", text(d, R.id.tv_yun_freght) + " " + text(d, R.id.tv_man_price1) + " " + text(d, R.id.tv_sub1));
        assertEquals("12 199 元包邮", text(d, R.id.tv_di_freght) + " " + text(d, R.id.tv_man_price2) + " " + text(d, R.id.tv_sub2));

        // the second focus picture, then swiping back to the first
        tapCarousel(d, 1);
        // Opens the browser on the second of two focus pictures.
        ImagePagerViewActivity b = browser(d, 1, 2, "/tea.png");
        ((ViewPager) b.findViewById(R.id.lib_pager)).setCurrentItem(0);
        // The indicator counts from 1, so page 0 shows "1/2".
        assertEquals("1/2", text(b, R.id.lib_indicator));
        // Tapping the first intro picture opens the browser on it as the only picture.
        click(((ViewGroup) d.findViewById(R.id.ll_good_show)).getChildAt(0));
        browser(d, 0, 1, "/intro.png");
    }

    @Test
    public void remarkFreightRowsAndShelfFollowTheState() {
        signIn();
        GoodsDetailActivity d = detail("4");
        // The tips line joins the friendly-tips label, "：" and the goods' remark.
        assertEquals(d.getString(R.string.friendly_tips) + "：生鲜仅限同城", text(d, R.id.tv_tips));
        assertEquals("同城", rows(d));
        d = detail("6");
        assertEquals("快递", rows(d));
        // pending and cancelled goods cannot go on or off the shelf
        for (String id : new String[]{"7", "10"}) {
            click(detail(id).findViewById(R.id.tv_undercarriage));
            // Both goods raise the same toast; d is used here only to look up the string.
            assertEquals(d.getString(R.string.undercarriage_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shelfTakesOffAndPutsBackAndTheTabsFollow() {
        signIn();
        GoodsManagementActivity gm = openGoods();
        GoodsDetailActivity d = tap(gm, 0, "8");
        assertEquals(d.getString(R.string.undercarriage), text(d, R.id.tv_undercarriage));
        shelf(d, R.string.undercarriage_confirm, R.string.undercarriage_success);
        // After going off sale, the button offers putting the goods back on sale.
        waitFor(() -> text(d, R.id.tv_undercarriage).equals(d.getString(R.string.grounding)));

        // back on the list, the 下线 tab now holds it
        d.finish();
        // Finishes the detail screen and hands the list a cancelled result, as leaving the screen
        // would.
        shadowOf(gm).receiveResult(new Intent(gm, GoodsDetailActivity.class), Activity.RESULT_CANCELED, null);
        click(gm.findViewById(1003));
        // In the fourth tab, index 3, the same goods 8 is opened again.
        GoodsDetailActivity off = tap(gm, 3, "8");
        shelf(off, R.string.grounding_confirm, R.string.grounding_success);
        waitFor(() -> text(off, R.id.tv_undercarriage).equals(d.getString(R.string.undercarriage)));
    }

    @Test
    public void aReplyThatIsNotJsonEndsTheLoadingWithAMessage() throws Exception {
        signIn();
        // The port is read before going offline so that a second server can take its place.
        int port = server.port();
        offline(() -> {
            HttpServer busy;
            try {
                // Binds a plain HTTP server to the freed port so that the app's requests reach it
                // instead.
                busy = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // Every path gets status 200 with an HTML body, so the reply arrives but cannot be
            // parsed as JSON.
            busy.createContext("/", ex -> {
                byte[] page = "<html>服务器繁忙</html>".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, page.length);
                ex.getResponseBody().write(page);
                ex.close();
            });
            busy.start();
            try {
                GoodsDetailActivity d = start(GoodsDetailActivity.class,
                        new Intent(RuntimeEnvironment.getApplication(), GoodsDetailActivity.class).putExtra("GoodsId", "3"));
                Dialog message = dialogSaying(d.getString(R.string.network_error));
                for (Dialog shown : ShadowDialog.getShownDialogs()) {
                    // Any other dialog, such as a loading one, must already be closed, leaving the
                    // network message as the only one showing.
                    assertTrue(shown == message || !shown.isShowing());
                }
            } finally {
                // Stopping the server in finally frees the port even when an assertion fails.
                busy.stop(0);
            }
        });
    }
}
