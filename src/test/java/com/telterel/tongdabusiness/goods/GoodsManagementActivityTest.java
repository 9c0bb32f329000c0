/*
 * Robolectric tests of the goods list screen, reached by signing in and tapping the home screen's
 * goods tile. Each test first waits until the first tab's grid shows a known run of goods ids. One
 * test drags the refresh view up and down to page and reload. The others tap the tab buttons and
 * check each tab's grid, including a tab chosen before the previous tab's reply has arrived. A
 * last case switches the stored company so the list comes back empty.
 */
package com.telterel.tongdabusiness.goods;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.goods.activity.GoodsManagementActivity;
import com.telterel.tongdabusiness.goods.bean.GoodsListBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class GoodsManagementActivityTest extends GoodsTest {

    /**
     * Joins the adapter's goods ids in adapter order with commas and no leading comma, so a whole
     * grid is checked with one string comparison; ids 12 then 11 give "12,11", and an empty
     * adapter gives "".
     */
    static String ids(GridView g) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            s.append(i == 0 ? "" : ",").append(((GoodsListBean) g.getAdapter().getItem(i)).getGoodsId());
        }
        return s.toString();
    }

    @Test
    public void tabsListTheirStateAndPullLoadsPages() {
        signIn();
        GoodsManagementActivity gm = openGoods();
        waitFor(() -> ids(grid(gm, 0)).equals("12,11,10,9,8,7,6,5,4,3"));
        GridView all = grid(gm, 0);
        View refresh = page(gm.findViewById(R.id.pager), 0).findViewById(R.id.refresh_view);
        assertEquals(2, all.getNumColumns());
        // 上拉 loads the page after the last item, 下拉 brings back the first page
        all.setSelection(9);
        waitFor(() -> all.getLastVisiblePosition() == 9);
        // A negative dy moves the finger upward; see pull in the shared test base.
        pull(refresh, -600);
        waitFor(() -> all.getAdapter().getCount() == 12);
        View last = all.getAdapter().getView(11, null, all);
        assertEquals("西湖龙井 明前特级 250g 398.00", ((TextView) last.findViewById(R.id.tv_goods_name)).getText() + " "
                + ((TextView) last.findViewById(R.id.tv_price)).getText());
        all.setSelection(0);
        waitFor(() -> all.getFirstVisiblePosition() == 0);
        pull(refresh, 600);
        waitFor(() -> all.getAdapter().getCount() == 10);

        // expected[t - 1] is the id list for tab t, so tab 1 must show "8,6,4,3,2,1".
        String[] expected = {"8,6,4,3,2,1", "11,7", "9,5", "12,10"};
        for (int tab = 1; tab <= 4; tab++) {
            // The tab buttons carry the view ids 1000 plus the tab number, so tab 1 is 1001 and
            // tab 4 is 1004.
            click(gm.findViewById(1000 + tab));
            // Copies the loop counter into a local the lambda can capture, because a lambda cannot
            // use the changing loop variable.
            int t = tab;
            waitFor(() -> ids(grid(gm, t)).equals(expected[t - 1]));
        }
    }

    @Test
    public void aReplyLandsOnTheTabThatAskedForIt() {
        signIn();
        GoodsManagementActivity gm = openGoods();
        waitFor(() -> ids(grid(gm, 0)).equals("12,11,10,9,8,7,6,5,4,3"));
        // 待审 is chosen before the reply for 在售 has come
        gm.findViewById(1001).performClick();
        gm.findViewById(1002).performClick();
        // Both grids must hold their own lists, so a late reply for tab 1 is not drawn into tab
        // 2's grid.
        waitFor(() -> ids(grid(gm, 1)).equals("8,6,4,3,2,1") && ids(grid(gm, 2)).equals("11,7"));
    }

    @Test
    public void aSellerWithoutGoodsSeesNoGoods() {
        signIn();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        // Switches the stored company to "2" before the screen starts, so its first request is
        // made for that company and page 0 shows the no-data view.
        app.setCompanyID(app, "2");
        GoodsManagementActivity gm = start(GoodsManagementActivity.class);
        View empty = page(gm.findViewById(R.id.pager), 0).findViewById(R.id.ll_no_data);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(gm.getString(R.string.no_goods), ((TextView) empty.findViewById(R.id.tv_no_text)).getText().toString());
    }
}
