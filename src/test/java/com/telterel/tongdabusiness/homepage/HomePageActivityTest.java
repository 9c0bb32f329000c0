/*
 * Tests the home screen after sign-in, against the stub server held by the base test. On start the
 * screen re-checks the stored sign-in, binds the push client id to the company and refreshes the
 * stored company name. A changed password instead clears the sign-in and sends the user to login.
 * Each tile's intent is checked, as is the Back warning and the way logout unbinds push before a
 * fresh sign-in.
 */
package com.telterel.tongdabusiness.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.telterel.tongdabusiness.AppTest;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.companyInfo.activity.CompanyInfoMainActivity;
import com.telterel.tongdabusiness.freight.activity.FreightActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsManagementActivity;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;
import com.telterel.tongdabusiness.login.activity.LoginActivity;
import com.telterel.tongdabusiness.order.activity.OrderManageActivity;
import com.telterel.tongdabusiness.payInShop.PayInShopActivity;
import com.telterel.tongdabusiness.statistics.StatisticsActivity;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageActivityTest extends AppTest {

    @Test
    public void homeSignsInAgainRegistersPushAndRefreshesCompany() {
        signIn();
        // A stale stored name is set before start: the title shows it at once, and the server's
        // name later replaces the stored value.
        MyApplication.app.setCompanyName(MyApplication.app, "旧店名");
        HomePageActivity home = start(HomePageActivity.class);
        assertEquals("旧店名", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        String cid = PushManager.getInstance().getClientid(home);
        // pushCompany returns the company bound to a client id, "1" once the binding has reached
        // the server and null after unbinding.
        waitFor(() -> "1".equals(server.pushCompany(cid)));
        // The binding record's MASTERSECRET field is sent as an empty string.
        assertEquals("", server.pushBinding(cid).get("MASTERSECRET").getAsString());
        waitFor(() -> "西湖商行".equals(MyApplication.app.getCompanyName(home)));
    }

    @Test
    public void changedPasswordClearsSignInAndSendsToLogin() throws Exception {
        signIn();
        String cid = PushManager.getInstance().getClientid(start(HomePageActivity.class));
        waitFor(() -> "1".equals(server.pushCompany(cid)));
        // A stored password the server rejects makes home's re-check fail.
        MyApplication.app.setPAW(MyApplication.app, "000000");
        HomePageActivity home = start(HomePageActivity.class);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        next(home, LoginActivity.class);
        // The failed re-check clears the stored user id.
        assertEquals("", MyApplication.app.getUserID(home));
        // the push id is unbound, and its reply opens no second sign-in screen
        waitFor(() -> server.pushCompany(cid) == null);
        settle();
        // Settles pending work, then lets a further second pass so any late reply has run before
        // the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog d = dialogSaying(home.getString(R.string.password_change_tips));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());
        click(d.findViewById(R.id.btn_yes));
        assertTrue(home.isFinishing());
    }

    @Test
    public void tilesOpenTheirScreensAndBackOnceWarns() {
        signIn();
        HomePageActivity home = home();
        int[] tiles = {R.id.ll_goods_manage, R.id.ll_business_manage, R.id.ll_delivery_fright,
                R.id.ll_pay_now, R.id.ll_statistics, R.id.ll_order_manage, R.id.ll_order_delivery};
        Class<?>[] screens = {GoodsManagementActivity.class, CompanyInfoMainActivity.class, FreightActivity.class,
                PayInShopActivity.class, StatisticsActivity.class, OrderManageActivity.class, OrderManageActivity.class};
        // whichList defaults to 0 here, and only the delivery tile passes tab 2, though it opens
        // the same order screen as the tile before it.
        int[] tabs = {0, 0, 0, 0, 0, 0, 2};
        for (int i = 0; i < tiles.length; i++) {
            click(home.findViewById(tiles[i]));
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            assertEquals(tabs[i], intent.getIntExtra("whichList", 0));
        }
        // A single Back only shows the double-press toast and leaves the screen open.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForToast(home.getString(R.string.DoubleclickExit));
        assertFalse(home.isFinishing());
        // the two seconds pass, so no later Back in this JVM leaves
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void logoutUnbindsPushAndSignInWorksAgain() {
        signIn();
        HomePageActivity home = home();
        String cid = PushManager.getInstance().getClientid(home);
        waitFor(() -> "1".equals(server.pushCompany(cid)));

        click(home.findViewById(R.id.iv_right));
        Dialog d = dialogSaying(home.getString(R.string.logout_tips));
        // No only closes the dialog and starts nothing.
        click(d.findViewById(R.id.btn_no));
        assertFalse(d.isShowing());

        click(home.findViewById(R.id.iv_right));
        click(dialogSaying(home.getString(R.string.logout_tips)).findViewById(R.id.btn_yes));
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        LoginActivity login = next(home, LoginActivity.class);
        // Logout opens login without a "logintype" extra.
        assertNull(login.getIntent().getStringExtra("logintype"));
        assertNull(server.pushCompany(cid));
        assertEquals("", MyApplication.app.getUserID(login));

        ((EditText) login.findViewById(R.id.userName)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        click(login.findViewById(R.id.loginBtn));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        next(login, HomePageActivity.class);
        // Signing in again stores company "1" once more.
        assertEquals("1", MyApplication.app.getCompanyID(login));
    }
}
