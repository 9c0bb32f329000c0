/*
 * Tests the in-store pay screen reached from the home tile. form() turns the four promotion boxes
 * into a 0/1 string and appends the five fields after "|", so the whole screen compares as one
 * string. For example, "0010|||100|10|" means only cb_sub is checked, with 100 to satisfy and 10
 * off. The tests load the QR picture, open it in the image pager, and show it again offline from
 * the cache. They also check that saving refuses each empty field of the chosen kind with its own
 * toast, and that what was saved comes back when the screen reopens.
 */
package com.telterel.tongdabusiness.payInShop;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.bridatix.commonlibrary.widget.imagePager.view.ImagePagerViewActivity;
import com.telterel.tongdabusiness.AppTest;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PayInShopTest extends AppTest {

    static final int[] BOXES = {R.id.cb_normal, R.id.cb_random, R.id.cb_sub, R.id.cb_discount};
    static final int[] FIELDS = {R.id.et_random_max, R.id.et_random_min, R.id.et_sub_satify, R.id.et_sub_price,
            R.id.et_discount};

    /** Which boxes are checked ("0100"), then the five fields, "|" before each. */
    static String form(PayInShopActivity a) {
        StringBuilder s = new StringBuilder();
        for (int id : BOXES) {
            s.append(((CheckBox) a.findViewById(id)).isChecked() ? '1' : '0');
        }
        for (int id : FIELDS) {
            s.append('|').append(((EditText) a.findViewById(id)).getText());
        }
        return s.toString();
    }

    static PayInShopActivity open(String shown) {
        HomePageActivity home = home();
        click(home.findViewById(R.id.ll_pay_now));
        PayInShopActivity p = next(home, PayInShopActivity.class);
        // The wait lasts until the server's stored promotion has been bound to the form, so each
        // call also checks what the last save kept.
        waitFor(() -> form(p).equals(shown));
        return p;
    }

    static void set(PayInShopActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void save(PayInShopActivity a, String toast) {
        // Clearing earlier toasts keeps waitForToast from matching a message left by a previous
        // save.
        ShadowToast.reset();
        click(a.findViewById(R.id.tv_commit_to_save));
        waitForToast(toast);
    }

    /** The QR picture from the server, browsed; offline, it still shows from the cache beside network_error. */
    @Test
    public void qrCodeShownCachedAndBrowsed() throws Exception {
        signIn();
        PayInShopActivity first = open("0010|||100|10|");
        ImageView iv = first.findViewById(R.id.iv_qr_code);
        waitFor(() -> iv.getDrawable() != null);
        click(iv);
        Intent browse = shadowOf(first).getNextStartedActivity();
        assertEquals(ImagePagerViewActivity.class.getName(), browse.getComponent().getClassName());
        // The URL expected in the pager is the API address with "/api/" replaced by "/qr/1.png".
        assertArrayEquals(new String[]{server.apiUrl().replace("/api/", "/qr/1.png")},
                browse.getStringArrayExtra("image_urls"));

        offline(() -> {
            PayInShopActivity offline = start(PayInShopActivity.class);
            assertNotNull(((ImageView) offline.findViewById(R.id.iv_qr_code)).getDrawable());
            dialogSaying("网络连接失败，请检查网络");
        });
    }

    @Test
    public void promotionSavedAndShownAgain() {
        signIn();
        PayInShopActivity p = open("0010|||100|10|");
        click(p.findViewById(R.id.cb_discount));
        assertEquals("0001|||100|10|", form(p));
        save(p, "请输入折扣");
        set(p, R.id.et_discount, "8.5");
        save(p, "保存成功");
        open("0001|||||8.5");
    }

    /** The boxes act as one; each empty field of the chosen kind is refused in turn; 无 needs none. */
    @Test
    public void promotionChecks() {
        signIn();
        PayInShopActivity p = open("0010|||100|10|");
        click(p.findViewById(R.id.cb_random));
        // A second tap on a checked box leaves it checked and clears the others, so the boxes
        // behave as one choice: "0010" becomes "0100".
        click(p.findViewById(R.id.cb_random));
        assertEquals("0100|||100|10|", form(p));
        save(p, "请输入随机立减的最高金额");
        set(p, R.id.et_random_max, "5");
        save(p, "请输入随机立减的最低金额");
        set(p, R.id.et_random_min, "1");
        click(p.findViewById(R.id.cb_sub));
        set(p, R.id.et_sub_satify, "");
        save(p, "请输入满减的满足金额");
        set(p, R.id.et_sub_satify, "50");
        set(p, R.id.et_sub_price, "");
        save(p, "请输入满减的减免金额");
        // Switching back to random makes the save check only random's fields, which still hold 5
        // and 1.
        click(p.findViewById(R.id.cb_random));
        save(p, "保存成功");
        // Only the chosen kind's values come back: the sub amounts typed earlier are gone.
        p = open("0100|5|1|||");
        click(p.findViewById(R.id.cb_normal));
        assertEquals("1000|5|1|||", form(p));
        save(p, "保存成功");
        // Saving 无 keeps no field at all, not even the random amounts.
        open("1000|||||");
    }
}
