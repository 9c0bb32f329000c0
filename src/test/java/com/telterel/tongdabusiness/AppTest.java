package com.telterel.tongdabusiness;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the screen tests: the backend replacement runs in-process, the app is
 * pointed at it by the shop.api.url setting before its Constants load, and each test starts from
 * the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static ShopServer server;
    /** The Description of the seed's newer version record. */
    protected static final String UPDATE_DESCRIPTION = "1. 订单列表支持下拉刷新\n2. 修复已知问题";

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.api.url", server.apiUrl());
        }
        server.reset();
    }

    /** Replies still on their way land in this test, not as a stray dialog in the next one. */
    @After
    public void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs the steps with the backend down (a refused connection), then brings it back on its port. */
    protected static void offline(Runnable steps) throws Exception {
        int port = server.port();
        server.stop();
        try {
            steps.run();
        } finally {
            server = ShopServer.start(port);
        }
    }

    /** The stored sign-in of the seed merchant, as LoginActivity leaves it. */
    protected void signIn() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setUserID(app, "1");
        app.setCompanyID(app, "1");
        app.setCompanyName(app, "西湖商行");
        app.setCompanyType(app, "1120");
        app.setCompanyState(app, "1");
        app.setPAW(app, "123456");
        app.setLoginTel(app, "13800000000");
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Home as the merchant finds it, its update dialog (the server's version is newer) answered with 取消. */
    protected static HomePageActivity home() {
        HomePageActivity home = start(HomePageActivity.class);
        click(dialogSaying(UPDATE_DESCRIPTION).findViewById(R.id.btn_no));
        return home;
    }

    /** The showing message dialog with this text, once the replies have brought it. */
    protected static Dialog dialogSaying(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView content = d.findViewById(R.id.tv_content);
                if (d.isShowing() && content != null && text.equals(content.getText().toString())) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The screen the activity asked the host for, started as the host would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no screen started from " + from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return start(cls, intent);
    }

    /** Lets the main looper run the replies until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
