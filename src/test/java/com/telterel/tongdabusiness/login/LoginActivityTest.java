/*
 * Tests sign-in: the first screen leads to login, the fields are trimmed, and the reply's merchant
 * fields are stored before home opens. The login screen shows an update dialog on start, then
 * names an empty phone before an empty password. It toasts a wrong password, and a failure to
 * fetch the shop's info after the password was accepted leaves nothing stored. A missing network
 * shows a dialog. A small base-screen subclass whose initUI throws shows that starting such a
 * screen fails outright.
 */
package com.telterel.tongdabusiness.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.telterel.tongdabusiness.AppTest;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;
import com.telterel.tongdabusiness.login.activity.LoginActivity;
import com.telterel.tongdabusiness.login.activity.LoginFirstActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * Fills both fields and taps the button, so each call is one sign-in attempt.
     */
    private static void signInWith(LoginActivity login, String tel, String pass) {
        ((EditText) login.findViewById(R.id.userName)).setText(tel);
        ((EditText) login.findViewById(R.id.password)).setText(pass);
        click(login.findViewById(R.id.loginBtn));
    }

    /** A screen whose setup fails. */
    public static class BrokenScreen extends MyBaseActivity {
        @Override
        public View setContentView() {
            return new View(this);
        }

        @Override
        public void initUI() {
            throw new IllegalStateException("setup failed");
        }

        @Override
        public void initData() {
        }
    }

    @Test
    public void aScreenWhoseSetupFailsIsNotShownHalfBuilt() {
        // Starting the screen must throw rather than leave a half-built screen running.
        assertThrows(RuntimeException.class, () -> start(BrokenScreen.class));
    }

    @Test
    public void signInStoresTheMerchantAndOpensHome() {
        LoginFirstActivity first = start(LoginFirstActivity.class);
        click(first.findViewById(R.id.ll_login_business_good));
        LoginActivity login = next(first, LoginActivity.class);
        // Spaces around the phone and password are trimmed before sending and storing, as the
        // stored values checked below show.
        signInWith(login, " 13800000000 ", "123456 ");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        HomePageActivity home = next(login, HomePageActivity.class);
        // home's sign-in re-check with the stored values succeeds and binds the push id
        String cid = PushManager.getInstance().getClientid(home);
        waitFor(() -> "1".equals(server.pushCompany(cid)));

        MyApplication app = MyApplication.app;
        assertEquals("1", app.getUserID(home));
        assertEquals("1", app.getCompanyID(home));
        // The stored company type and state are the strings the stub server returns for this
        // merchant.
        assertEquals("1120", app.getCompanyType(home));
        assertEquals("1", app.getCompanyState(home));
        assertEquals("123456", app.getPAW(home));
        assertEquals("13800000000", app.getLoginTel(home));
        assertEquals("西湖商行", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void emptyFieldsWrongPasswordAndNoNetwork() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // The update dialog shown on start must be present before the fields are tried.
        dialogSaying(UPDATE_DESCRIPTION);
        TextView btn = login.findViewById(R.id.loginBtn);
        // Empty fields toast their hint before any request is sent, phone first.
        signInWith(login, "", "123456");
        assertEquals(login.getString(R.string.id_hint), ShadowToast.getTextOfLatestToast());
        signInWith(login, "13800000000", "");
        assertEquals(login.getString(R.string.password_hint), ShadowToast.getTextOfLatestToast());

        signInWith(login, "13800000000", "654321");
        waitForToast("密码错误，请重新输入");
        // After a wrong password the button is enabled again, no user id is stored and no screen
        // is started.
        assertTrue(btn.isEnabled());
        assertEquals("", MyApplication.app.getUserID(login));
        assertNull(shadowOf(login).getNextStartedActivity());

        // the shop's info can't be fetched after the phone and password were accepted: no half sign-in stays
        ((EditText) login.findViewById(R.id.password)).setText("123456");
        btn.performClick();
        Thread.sleep(1000); // the accepted sign-in's reply waits, unread, on the paused main looper
        // With the network cut inside offline, the shop info fetch fails and shows the network
        // error dialog, and the user id stays empty.
        offline(() -> dialogSaying(login.getString(R.string.network_error)));
        assertEquals("", MyApplication.app.getUserID(login));
        assertNull(shadowOf(login).getNextStartedActivity());

        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the attempt stops with the not-connected dialog.
        shadowOf(cm).setActiveNetworkInfo(null);
        signInWith(login, "13800000000", "123456");
        dialogSaying("网络未连接，请检查网络");
    }
}
