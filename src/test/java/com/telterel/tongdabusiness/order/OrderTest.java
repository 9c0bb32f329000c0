/*
 * Drives the order screens through their UI against AppTest's server and its fixed orders
 * 0001–0014. The tests cover listing by state tab with paging and pull-to-refresh, an empty
 * merchant, shipping, refund confirmation, and the detail texts for each state. The helpers find
 * the visible page's ListView through the activity's plv_listview array and the ViewPager's
 * current item. They render each row through the adapter and reduce it to "tail state", so whole
 * lists compare as strings. Server replies arrive asynchronously, so most steps poll with waitFor,
 * and delayed page switches are reached by advancing the main looper's clock.
 */
package com.telterel.tongdabusiness.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.AppTest;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;
import com.telterel.tongdabusiness.order.activity.OrderDetailActivity;
import com.telterel.tongdabusiness.order.activity.OrderManageActivity;
import com.telterel.tongdabusiness.order.adapter.OrderAdapter;
import com.telterel.tongdabusiness.order.bean.OrderListBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTest extends AppTest {

    static ListView shownList(OrderManageActivity a) {
        ViewPager pager = a.findViewById(R.id.pager);
        // The activity keeps one ListView per tab in plv_listview, indexed like the pager's pages.
        // Renaming that field breaks this lookup at run time, not at compile time.
        return ((ListView[]) ReflectionHelpers.getField(a, "plv_listview"))[pager.getCurrentItem()];
    }

    /** The shown page's rows as the list draws them: "order-no-tail state". */
    static List<String> rows(OrderManageActivity a) {
        ListView lv = shownList(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row, so the text read does not
            // depend on which rows the list has laid out or recycled.
            View row = lv.getAdapter().getView(i, null, lv);
            // Everything after the tenth character of the bill-number text is kept, which the
            // expectations take to be the four-digit tail such as "0014".
            out.add(text(row, R.id.tv_bill_no).substring(10) + " " + text(row, R.id.tv_state));
        }
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static List<String> rowsOnceLoaded(OrderManageActivity a, int count) {
        // rows() is rebuilt on every poll, so this waits for the adapter to hold exactly count
        // items, not at least count.
        waitFor(() -> rows(a).size() == count);
        return rows(a);
    }

    /** A finger drag over the shown page: dy > 0 pulls down, dy < 0 pulls up. */
    static void pull(OrderManageActivity a, int dy) {
        // The drag goes to the list's parent, the layout that wraps the list, rather than to the
        // list itself.
        View layout = (View) shownList(a).getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        // The finger moves from y = 300 in 20 px steps toward 300 + dy and stops short of it. With
        // dy = -400 that is 20 moves (300, 280, … -80), then the lift at -100. With dy = 0 there
        // is no move at all. Every event shares one timestamp.
        for (int y = 300; Math.abs(y - 300) < Math.abs(dy); y += Integer.signum(dy) * 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
    }

    /** The tab bar's radio for a page (ids 1000 + page). */
    static void tab(OrderManageActivity a, int page) {
        // The ids count on the activity numbering its tab radios from 1000, so page 0 is 1000 and
        // page 6 is 1006.
        click(a.findViewById(1000 + page));
    }

    /** The list a screen opened on its own, after its 500 ms page switch. */
    static OrderManageActivity listAfter(Activity from) {
        OrderManageActivity list = next(from, OrderManageActivity.class);
        // The first ten all-orders rows must arrive before the clock is advanced, so the page
        // switch happens after the first load, as it would on a device.
        rowsOnceLoaded(list, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return list;
    }

    static OrderDetailActivity openRow(OrderManageActivity list, String no) {
        ListView lv = shownList(list);
        waitFor(() -> rows(list).contains(no));
        int at = rows(list).indexOf(no);
        // The position is passed as both position and id; the row view is freshly built, not the
        // one on screen.
        lv.performItemClick(lv.getAdapter().getView(at, null, lv), at, at);
        OrderDetailActivity detail = next(list, OrderDetailActivity.class);
        // A non-empty state text is taken as the sign that the detail reply has been bound to the
        // screen.
        waitFor(() -> text(detail, R.id.tv_state).length() > 0);
        return detail;
    }

    static void confirm(String question) {
        click(dialogSaying(question).findViewById(R.id.btn_yes));
    }

    @Test
    public void ordersListByStateAndPage() {
        signIn();
        HomePageActivity home = home();
        click(home.findViewById(R.id.ll_order_manage));
        OrderManageActivity orders = next(home, OrderManageActivity.class);
        // The first page holds ten orders, newest first, from 0014 down to 0005.
        assertEquals(Arrays.asList("0014 未确认订单", "0013 已付款", "0012 交易成功", "0011 未付款", "0010 已付款",
                "0009 交易成功", "0008 申请退款", "0007 已付款", "0006 退款中", "0005 交易成功"), rowsOnceLoaded(orders, 10));
        ListView lv = shownList(orders);
        View first = lv.getAdapter().getView(0, null, lv);
        assertEquals("林六 13700005678 杭州市余杭区五常大道18号 1 ￥57.00", text(first, R.id.tv_name) + " "
                + text(first, R.id.tv_phone) + " " + text(first, R.id.tv_address) + " "
                + text(first, R.id.tv_good_count) + " " + text(first, R.id.tv_price));

        // Selecting the last row before pulling up lets the pull ask for the next page. Afterward
        // the list grows to 14, and rows 10–13 are 0004–0001.
        lv.setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        pull(orders, -400);
        assertEquals(Arrays.asList("0004 退款成功", "0003 已取消", "0002 交易成功", "0001 交易成功"),
                rowsOnceLoaded(orders, 14).subList(10, 14));
        // At the top, a pull down reloads from the first page, so the count falls back to 10.
        lv.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        pull(orders, 400);
        rowsOnceLoaded(orders, 10);

        // Each entry gives a tab index followed by its expected rows. Tab 2, for example, expects
        // the two 已付款 orders 0013 and 0010. The tab index is also the assertion message, and the
        // expected row count is t.length - 1.
        String[][] tabs = {{"1", "0011 未付款"}, {"2", "0013 已付款", "0010 已付款"}, {"3", "0007 已付款"},
                {"4", "0003 已取消"}, {"5", "0012 交易成功", "0009 交易成功", "0005 交易成功", "0002 交易成功", "0001 交易成功"},
                {"6", "0008 申请退款", "0006 退款中", "0004 退款成功"}};
        for (String[] t : tabs) {
            tab(orders, Integer.parseInt(t[0]));
            assertEquals(t[0], Arrays.asList(t).subList(1, t.length), rowsOnceLoaded(orders, t.length - 1));
        }
    }

    @Test
    public void merchantWithoutOrdersSeesNoOrder() {
        signIn();
        // Company 99 has no orders on the server, so every page comes back empty.
        MyApplication.app.setCompanyID(RuntimeEnvironment.getApplication(), "99");
        OrderManageActivity orders = start(OrderManageActivity.class);
        // The empty-state view sits under the list's grandparent, beside the refresh layout, not
        // inside it.
        View empty = ((View) shownList(orders).getParent().getParent()).findViewById(R.id.ll_no_data);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无订单", text(empty, R.id.tv_no_text));
        // Pulling up with nothing to load must still clear the load-more spinner within one second
        // of looper time.
        pull(orders, -400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, ((View) shownList(orders).getParent())
                .findViewById(R.id.lib_loadstate_progress).getVisibility());
    }

    /** Opened on a tab, the all-orders reply that lands after the page switch stays on page 0. */
    @Test
    public void openedOnTabKeepsEachPageItsOrders() {
        signIn();
        OrderManageActivity orders;
        // The start and the 500 ms page switch to tab 2 both run while server's monitor is held.
        // Any reply that needs this monitor can only land after the switch, which is the case the
        // test's doc comment describes.
        synchronized (server) {
            orders = start(OrderManageActivity.class, new Intent().putExtra("whichList", 2));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        List<OrderListBean>[] lists = ReflectionHelpers.getStaticField(OrderManageActivity.class, "list");
        // 12 = the 10 all-orders rows on page 0 + the 2 paid rows on page 2. A late all-orders
        // reply written to page 2 would make this wait, and the row check below, fail.
        waitFor(() -> lists[0].size() + lists[2].size() == 12);
        assertEquals(Arrays.asList("0013 已付款", "0010 已付款"), rows(orders));
    }

    /** A recycled row shows its own order's state and count, also when the server left them out. */
    @Test
    public void recycledRowShowsItsOwnOrder() {
        // There are three orders. The first has State 100 and Count 2, the second has no State,
        // and the third has State -1 and no Count. Row 0 fills the view, and rows 1 and 2 then
        // reuse it, so text left from an earlier order would show. The expectations say a missing
        // State shows 已付款 and a missing Count shows empty.
        ArrayList<OrderListBean> beans = new Gson().fromJson("[{\"OrderNumber\":\"TD2024010100\",\"State\":\"100\","
                + "\"Count\":\"2\"},{\"OrderNumber\":\"TD2024010101\",\"Count\":\"3\"},{\"OrderNumber\":\"TD2024010102\","
                + "\"State\":\"-1\"}]", new TypeToken<ArrayList<OrderListBean>>() {}.getType());
        OrderAdapter<OrderListBean> adapter = new OrderAdapter<>(RuntimeEnvironment.getApplication(), beans);
        ListView lv = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, lv);
        adapter.getView(1, row, lv);
        assertEquals("已付款 3", text(row, R.id.tv_state) + " " + text(row, R.id.tv_good_count));
        adapter.getView(2, row, lv);
        assertEquals("已取消 ", text(row, R.id.tv_state) + " " + text(row, R.id.tv_good_count));
    }

    @Test
    public void deliveryTileShipsPaidOrder() {
        signIn();
        HomePageActivity home = home();
        click(home.findViewById(R.id.ll_order_delivery));
        // The delivery tile opens the order list, which then switches on its own to the paid tab
        // after 500 ms.
        OrderManageActivity toShip = listAfter(home);
        assertEquals(Arrays.asList("0013 已付款", "0010 已付款"), rowsOnceLoaded(toShip, 2));

        OrderDetailActivity detail = openRow(toShip, "0010 已付款");
        assertEquals("已付款 发货 注：买家已付款，待发货中", text(detail, R.id.tv_state) + " "
                + text(detail, R.id.tv_send) + " " + text(detail, R.id.tv_isdelivery));
        assertEquals("陈二 13700001234 上海市徐汇区漕溪北路88号 2 ￥808.00 ￥796.00 快递：￥12.00 支付宝 请尽快发货",
                text(detail, R.id.tv_delivery_name) + " " + text(detail, R.id.tv_delivery_phone) + " "
                        + text(detail, R.id.tv_delivery_address) + " " + text(detail, R.id.tv_count) + " "
                        + text(detail, R.id.tv_total_price) + " " + text(detail, R.id.tv_goods_sum) + " "
                        + text(detail, R.id.tv_freight) + " " + text(detail, R.id.tv_pay_type) + " "
                        + text(detail, R.id.tv_order_remind));
        ListView goods = detail.findViewById(R.id.lv_good);
        View line = goods.getAdapter().getView(0, null, goods);
        assertEquals("西湖龙井 明前特级 250g ￥398.00 ×2", text(line, R.id.tv_goods_name) + " "
                + text(line, R.id.tv_goods_price) + " " + text(line, R.id.tv_goods_count));
        waitFor(() -> ((ImageView) line.findViewById(R.id.iv_image)).getDrawable() != null);

        click(detail.findViewById(R.id.tv_send));
        confirm("确认发货？");
        waitForToast("发货成功");
        // A successful shipment finishes both the detail screen and the list it came from, and a
        // new list is started from the detail screen.
        assertTrue(detail.isFinishing() && toShip.isFinishing());
        OrderManageActivity shipped = listAfter(detail);
        assertEquals(Arrays.asList("0010 已付款", "0007 已付款"), rowsOnceLoaded(shipped, 2));
        OrderDetailActivity again = openRow(shipped, "0010 已付款");
        assertEquals("已发货 注：您已发货，待买家确认", text(again, R.id.tv_send) + " " + text(again, R.id.tv_isdelivery));
    }

    @Test
    public void refundRequestConfirmed() {
        signIn();
        HomePageActivity home = home();
        click(home.findViewById(R.id.ll_order_manage));
        OrderManageActivity orders = next(home, OrderManageActivity.class);
        rowsOnceLoaded(orders, 10);
        tab(orders, 6);
        // Tab 6 holds the refund states; 0008 is the only order still asking for a refund.
        OrderDetailActivity detail = openRow(orders, "0008 申请退款");
        assertEquals("申请退款 确认退款 买重复了，申请退款", text(detail, R.id.tv_state) + " "
                + text(detail, R.id.tv_send) + " " + text(detail, R.id.tv_refund));
        click(detail.findViewById(R.id.tv_send));
        confirm("确认退款？");
        waitForToast("退款成功");
        OrderManageActivity refunds = listAfter(detail);
        // After the confirmation, 0008 reads 退款中 like 0006, and the list opened afterward lands on
        // the refund tab.
        assertEquals(Arrays.asList("0008 退款中", "0006 退款中", "0004 退款成功"), rowsOnceLoaded(refunds, 3));
    }

    /** Each state's text, button and note; only 发货 and 确认退款 act. Deductions and pay types. */
    @Test
    public void detailStateTextsAndButtons() {
        signIn();
        // Each case is a BillID and the joined texts of state, button, note, coupon, sub money,
        // freight and pay type. The double space for order 14 is its empty button text.
        String[][] cases = {
                {"14", "未确认订单  注：无效订单 -￥0.00 -￥0.00 快递：￥12.00 未支付"},
                {"11", "未付款 未付款 注：买家未付款，暂不能发货 -￥0.00 -￥0.00 同城快送：￥5.00 未支付"},
                {"6", "退款中 已确认退款 注：买家已付款，申请退款中 -￥0.00 -￥0.00 同城快送：￥5.00 微信支付"},
                {"4", "退款成功 已退款 注：买家已付款，退款已成功 -￥5.00 -￥0.00 快递：￥12.00 支付宝"},
                {"5", "交易成功 已完成 注：买家已确认收货，交易成功 -￥10.00 -￥2.00 同城快送：￥0.00 银联支付"},
                {"9", "交易成功 已完成 注：买家已确认收货，交易成功 -￥0.00 -￥0.00 同城快送：￥0.00 线下支付"},
                {"3", "已取消 已取消 注：买家未付款，已取消订单 -￥0.00 -￥0.00 同城快送：￥5.00 未支付"},
                {"7", "已付款 已发货 注：您已发货，待买家确认 -￥0.00 -￥0.00 快递：￥12.00 支付宝"}};
        for (String[] c : cases) {
            OrderDetailActivity d = start(OrderDetailActivity.class,
                    new Intent().putExtra("BillID", c[0]));
            waitFor(() -> text(d, R.id.tv_isdelivery).length() > 0);
            assertEquals(c[0], c[1], text(d, R.id.tv_state) + " " + text(d, R.id.tv_send) + " "
                    + text(d, R.id.tv_isdelivery) + " " + text(d, R.id.tv_coupon) + " "
                    + text(d, R.id.tv_sub_money) + " " + text(d, R.id.tv_freight) + " " + text(d, R.id.tv_pay_type));
            // The send button must do nothing in these states: the latest dialog before and after
            // the tap must be the same object, null included.
            Dialog before = ShadowDialog.getLatestDialog();
            click(d.findViewById(R.id.tv_send));
            assertEquals(c[0], before, ShadowDialog.getLatestDialog());
        }
    }
}
