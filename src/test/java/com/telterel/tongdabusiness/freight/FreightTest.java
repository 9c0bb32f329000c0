/*
 * Robolectric tests for the freight settings screen. They open it from the home page, read its
 * seven inputs as one space-joined string, type into them key by key, and advance the main looper.
 * Together they check four things: saved values come back on reopening, cleared fields refill with
 * defaults, a satisfied freight above the unsatisfied one is refused on its own tab, and a pair of
 * upload replies where one is refused shows that refusal.
 */
package com.telterel.tongdabusiness.freight;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bridatix.commonlibrary.utils.Common;
import com.telterel.tongdabusiness.AppTest;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.freight.activity.FreightActivity;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FreightTest extends AppTest {

    /**
     * The seven input ids in the order form() reads them, so an expected string such as "5 99 0 5
     * 199 0 12" lists the values in exactly this order.
     */
    static final int[] FIELDS = {R.id.et_kilometre, R.id.et_fast_delivery_satisfy, R.id.et_fast_delivery_satisfy_money,
            R.id.et_fast_delivery_dissatisfy_money, R.id.et_express_satisfy, R.id.et_express_satisfy_money,
            R.id.et_express_dissatisfy_money};

    /** km, then same-city condition/satisfied/unsatisfied, then express's. */
    static String form(FreightActivity a) {
        StringBuilder s = new StringBuilder();
        for (int id : FIELDS) {
            s.append(((EditText) a.findViewById(id)).getText()).append(' ');
        }
        // The trim drops the space after the last value and leaves single spaces between the
        // values.
        return s.toString().trim();
    }

    static FreightActivity open() {
        HomePageActivity home = home();
        click(home.findViewById(R.id.ll_delivery_fright));
        FreightActivity f = next(home, FreightActivity.class);
        // Seven tokens need the first and last fields filled, because trim removes spaces at the
        // ends. An empty middle field still yields an empty token, and seven empty fields give a
        // single token.
        waitFor(() -> form(f).split(" ").length == 7);
        return f;
    }

    /** Types key by key, as the keyboard does. */
    static void type(FreightActivity a, int id, String keys) {
        EditText e = a.findViewById(id);
        // Clearing first makes the keys replace the loaded value rather than extend it.
        e.setText("");
        for (char c : keys.toCharArray()) {
            // Appending one character at a time gives any text watcher each keystroke, so "88.456"
            // arrives as 8, 8, ., 4, 5 and 6.
            e.getText().append(String.valueOf(c));
        }
    }

    static void pause() {
        // Moves the main looper's clock on by 1.5 s and runs whatever work falls due. The tests
        // rely on this being long enough for the screen's delayed refill and trimming of decimals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    static boolean fastShown(FreightActivity a) {
        return a.findViewById(R.id.ll_fast_delivery).getVisibility() == View.VISIBLE
                && a.findViewById(R.id.ll_express).getVisibility() == View.GONE;
    }

    @Test
    public void freightSavedAndShownAgain() {
        signIn();
        FreightActivity f = open();
        // These are the values the screen loads before any edit.
        assertEquals("5 99 0 5 199 0 12", form(f));
        click(f.findViewById(R.id.tv_express));
        assertEquals(false, fastShown(f));
        click(f.findViewById(R.id.tv_fast_delivery));
        assertEquals(true, fastShown(f));

        type(f, R.id.et_kilometre, "8");
        type(f, R.id.et_fast_delivery_satisfy, "88.456");
        type(f, R.id.et_fast_delivery_dissatisfy_money, "6.5");
        type(f, R.id.et_express_satisfy, "150");
        type(f, R.id.et_express_satisfy_money, "");
        type(f, R.id.et_express_dissatisfy_money, "10.05");
        pause();
        // "88.456" has been cut to "88.45", and the cleared express satisfied freight now reads 0.
        assertEquals("8 88.45 0 6.5 150 0 10.05", form(f));
        click(f.findViewById(R.id.tv_commit_to_exchange));
        waitForToast("运费设置保存成功");

        // A freshly opened screen shows the same values, so they came back from the save and not
        // from the old screen.
        assertEquals("8 88.45 0 6.5 150 0 10.05", form(open()));
    }

    /** Empty fields refill after the pause; a satisfied freight above the other is refused on its tab. */
    @Test
    public void freightRules() {
        signIn();
        FreightActivity f = open();
        type(f, R.id.et_kilometre, "");
        type(f, R.id.et_fast_delivery_satisfy_money, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        // After 1.4 s the cleared kilometre field is still empty, so the refill has not run yet.
        assertEquals("", ((EditText) f.findViewById(R.id.et_kilometre)).getText().toString());
        pause();
        // After 2.9 s in total, kilometres has refilled with 1 and the cleared same-city satisfied
        // freight with 0.
        assertEquals("1 99 0 5 199 0 12", form(f));

        type(f, R.id.et_fast_delivery_satisfy_money, "6");
        click(f.findViewById(R.id.tv_express));
        click(f.findViewById(R.id.tv_commit_to_exchange));
        // The satisfied freight 6 is above the unsatisfied 5, so the commit is refused.
        assertEquals("同城快送：满足条件时的运费不能高于不满足条件时的运费", ShadowToast.getTextOfLatestToast());
        // The same-city tab is shown again even though express was chosen, pointing at the field
        // at fault.
        assertEquals(true, fastShown(f));

        // Equal freights (5 and 5) pass, so the next refusal comes from express, where 12.01 is
        // above 12.
        type(f, R.id.et_fast_delivery_satisfy_money, "5");
        type(f, R.id.et_express_satisfy_money, "12.01");
        click(f.findViewById(R.id.tv_commit_to_exchange));
        assertEquals("快递：满足条件时的运费不能高于不满足条件时的运费", ShadowToast.getTextOfLatestToast());
        assertEquals(false, fastShown(f));

        // Neither refused commit saved anything, so a reopened screen still shows the defaults.
        assertEquals("5 99 0 5 199 0 12", form(open()));
    }

    /** A field cleared just before 提交 takes its default; without the models nothing is sent. */
    @Test
    public void submitRightAfterClearingOrWithoutModels() throws Exception {
        signIn();
        FreightActivity f = open();
        type(f, R.id.et_fast_delivery_dissatisfy_money, "");
        click(f.findViewById(R.id.tv_commit_to_exchange));
        waitForToast("运费设置保存成功");
        // The unsatisfied same-city freight, cleared just before the commit, was saved and is
        // shown as 0.
        assertEquals("5 99 0 0 199 0 12", form(f));

        offline(() -> {
            FreightActivity none = start(FreightActivity.class);
            dialogSaying("网络连接失败，请检查网络");
            type(none, R.id.et_express_dissatisfy_money, "8");
            // Clearing earlier toasts makes the next check read only the toast raised by the
            // commit.
            ShadowToast.reset();
            click(none.findViewById(R.id.tv_commit_to_exchange));
            assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
        });
    }

    /** One upload of a submit refused and the other saved is no success. */
    @Test
    public void halfSavedSubmitShowsTheRefusal() {
        signIn();
        FreightActivity f = open();
        // The activity's private handler is fetched by reflection so that server replies can be
        // fed to it directly.
        Handler h = ReflectionHelpers.getField(f, "handler");
        h.sendMessage(Common.getMessage(h, 1, 0, 0, null, "{\"Result\":false,\"ErrorMessage\":\"没有该运费模型\"}"));
        h.sendMessage(Common.getMessage(h, 1, 0, 0, null, "{\"Result\":true,\"ErrorMessage\":\"\"}"));
        // Running the looper delivers both replies in order, the refusal first and then the
        // success.
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal's message stays on screen; the later success does not replace it with a
        // saved message.
        assertEquals("没有该运费模型", ShadowToast.getTextOfLatestToast());
    }
}
