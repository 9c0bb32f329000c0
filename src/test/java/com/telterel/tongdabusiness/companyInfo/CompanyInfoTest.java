package com.telterel.tongdabusiness.companyInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telterel.tongdabusiness.AppTest;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.companyInfo.activity.ChangeCompanyInfoActivity;
import com.telterel.tongdabusiness.companyInfo.activity.ChooseAreaActivity;
import com.telterel.tongdabusiness.companyInfo.activity.ChooseCityActivity;
import com.telterel.tongdabusiness.companyInfo.activity.ChooseProvinceActivity;
import com.telterel.tongdabusiness.companyInfo.activity.CompanyInfoMainActivity;
import com.telterel.tongdabusiness.companyInfo.fragment.CompanyPasswordFragment;
import com.telterel.tongdabusiness.goods.GoodsChangeActivityTest;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;
import com.telterel.tongdabusiness.login.activity.LoginActivity;
import com.telterel.tongdabusiness.service.ServiceAddImage;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Walks the merchant-info screens against the in-process server's seed merchant. It covers the
 * edit form's checks and save, the shop-location search, the password change and sign-in with the
 * new password, the province, city and area picker chain, and the logo from gallery or camera with
 * its upload. Failure cases run inside offline(), close the network message and check that no
 * loading dialog stays. Each activity is built on its own, so helpers take the next started
 * intent, start it by hand and return results with receiveResult. Gallery, camera and crop are
 * played by answering their requests directly.
 */
public class CompanyInfoTest extends AppTest {
    /**
     * Set by openEdit and read by backToInfo and later checks, so openEdit has to run first in
     * every case that uses it.
     */
    private CompanyInfoMainActivity info;

    /**
     * Sets the whole text at once, without focus changes or key events.
     */
    private static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Home's 商家信息 tile, the info screen loaded, then its 修改 button. */
    private ChangeCompanyInfoActivity openEdit() {
        // home() has already answered the update dialog, so the tile can take the click.
        HomePageActivity home = home();
        click(home.findViewById(R.id.ll_business_manage));
        info = next(home, CompanyInfoMainActivity.class);
        // The info screen loads from the server; a non-empty name shows that load has come back
        // before 修改 is pressed.
        waitFor(() -> text(info, R.id.tv_company_name).length() > 0);
        click(info.findViewById(R.id.tv_change_info));
        return next(info, ChangeCompanyInfoActivity.class);
    }

    /** The edit screen closed: the info screen reloads. */
    private void backToInfo(ChangeCompanyInfoActivity edit) {
        click(edit.findViewById(R.id.ll_left));
        // Delivers the edit screen's return by hand with RESULT_CANCELED; callers then wait for
        // the info screen's reload.
        shadowOf(info).receiveResult(new Intent(info, ChangeCompanyInfoActivity.class), Activity.RESULT_CANCELED, null);
    }

    @Test
    public void infoShowsAndBaseInfoEditIsChecked() {
        // signIn stores the seed merchant (user 1, company 1, password 123456), whose ids the
        // screens send with their requests.
        signIn();
        ChangeCompanyInfoActivity edit = openEdit();
        // These values come from the server's seed merchant.
        assertEquals("0571-87650001", text(info, R.id.tv_company_phone));
        // Link man and phone are joined by a full-width space.
        assertEquals("王经理　13800000000", text(info, R.id.tv_company_link_man));
        assertEquals("地址:杭州市西湖区北山街18号", text(info, R.id.tv_company_address));
        assertEquals("shop@example.com", text(info, R.id.tv_company_email));

        assertEquals("西湖商行", text(edit, R.id.et_company_name));
        assertEquals("浙江省-杭州市-西湖区", text(edit, R.id.tv_the_area));
        // Fields are emptied one at a time in form order. Each commit stops at the first empty
        // required field and toasts its message, so every step refills the field just checked
        // before emptying the next.
        type(edit, R.id.et_company_name, "");
        click(edit.findViewById(R.id.tv_commit_to_exchange));
        assertEquals("请输入商家名称", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_company_name, "西湖新店");
        type(edit, R.id.et_company_phone, "");
        click(edit.findViewById(R.id.tv_commit_to_exchange));
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_company_phone, "0571-1234");
        type(edit, R.id.et_address, "");
        click(edit.findViewById(R.id.tv_commit_to_exchange));
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.et_address, "北山街1号");
        // Email is optional: left empty, the save still goes through.
        type(edit, R.id.et_company_email, "");
        click(edit.findViewById(R.id.tv_commit_to_exchange));
        waitForToast("保存成功");

        backToInfo(edit);
        // The new name on the info screen shows the save reached the server and the reload read it
        // back.
        waitFor(() -> text(info, R.id.tv_company_name).equals("西湖新店"));
        assertEquals("0571-1234", text(info, R.id.tv_company_phone));
        assertEquals("地址:北山街1号", text(info, R.id.tv_company_address));
        // An empty email is shown as 未设置.
        assertEquals("未设置", text(info, R.id.tv_company_email));
    }

    /** Whether a loading dialog is still up. */
    private static boolean loading() {
        // Any showing dialog that contains the library's loading text view counts as a loading
        // dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(com.bridatix.commonlibrary.R.id.lib_tv_loading) != null) return true;
        }
        return false;
    }

    /**
     * Both saves, the form commit and the confirmed shop location, fail while the server is down.
     * Each must close its loading dialog after showing the network message.
     */
    @Test
    public void savesThatFailOnTheNetworkEndTheLoading() throws Exception {
        signIn();
        ChangeCompanyInfoActivity edit = openEdit();
        offline(() -> {
            click(edit.findViewById(R.id.tv_commit_to_exchange));
            // Closing the message inside offline keeps it from matching a later dialog wait.
            dialogSaying("网络连接失败，请检查网络").dismiss();
        });
        assertFalse(loading());

        // Opening the location tab first waits for the current place, 西湖.
        ListView lv = locationTab(edit, "西湖").findViewById(R.id.lv_listview);
        type(edit, R.id.et_search, "区");
        // 1500 ms lets the delayed search run, since 1000 ms is not enough as the location case
        // shows, so row 2 exists to tap.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        // Row 2 of the search result is 灵隐寺, whose confirmation is answered while offline.
        lv.performItemClick(null, 2, 2);
        offline(() -> {
            click(dialogSaying("是否将店铺位置设为：灵隐寺").findViewById(R.id.btn_yes));
            dialogSaying("网络连接失败，请检查网络").dismiss();
        });
        assertFalse(loading());
    }

    /** Row i of the place list: "name address", and whether it is marked as the current one. */
    private static String row(ListView lv, int i) {
        // A fresh row view from the adapter shows the data as it is now, without waiting for the
        // ListView to lay out.
        View v = lv.getAdapter().getView(i, null, lv);
        // Yields, for example, "西湖 当前" for the marked row and "灵隐寺 " with a trailing space for any
        // other.
        return ((TextView) v.findViewById(R.id.tv_name)).getText() + " "
                + (v.findViewById(R.id.tv_now_location).getVisibility() == View.VISIBLE ? "当前" : "");
    }

    /** The location tab: the nearest place to the saved spot is current; the search, the choice. */
    private ChangeCompanyInfoActivity locationTab(ChangeCompanyInfoActivity edit, String current) {
        // The tab opens with only the place nearest the saved spot, marked current, and the saved
        // area shown above the list.
        click(edit.findViewById(R.id.tv_shop_location));
        ListView lv = edit.findViewById(R.id.lv_listview);
        // Exactly one row before any search: the current place alone.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals(current + " 当前", row(lv, 0));
        assertEquals("浙江省-杭州市-西湖区", text(edit, R.id.tv_area));
        return edit;
    }

    @Test
    public void shopLocationSearchesTheCityAndSavesTheChoice() {
        signIn();
        ChangeCompanyInfoActivity edit = locationTab(openEdit(), "西湖");
        BaiduMap map = ((MapView) edit.findViewById(R.id.bm_mapView)).getMap();
        // The seed's saved spot is 30.242, 120.148; the map's location mark and its centre both
        // start there.
        assertEquals(30.242, map.getLocationData().latitude, 1e-9);
        assertEquals(120.148, map.getMapStatus().target.longitude, 1e-9);

        ListView lv = edit.findViewById(R.id.lv_listview);
        type(edit, R.id.et_search, "区");
        // The search does not fire at once. After 1000 ms of idle time the list still holds only
        // the current place; after 500 ms more it holds six, so the delay lies between 1000 and
        // 1500 ms.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(1, lv.getAdapter().getCount());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // every place's address has 区, but only the six in 杭州市 come
        assertEquals(6, lv.getAdapter().getCount());
        // One marker per listed place.
        assertEquals(6, map.getMarkers().size());
        assertEquals("西湖 当前", row(lv, 0));
        assertEquals("灵隐寺 ", row(lv, 2));

        // Choosing a row asks for confirmation before it is saved as the shop position.
        lv.performItemClick(null, 2, 2);
        click(dialogSaying("是否将店铺位置设为：灵隐寺").findViewById(R.id.btn_yes));
        waitForToast("保存成功");
        // After the save the 当前 mark moves from row 0 to row 2, and the map's location takes the
        // new longitude, 120.101.
        assertEquals("西湖 ", row(lv, 0));
        assertEquals("灵隐寺 当前", row(lv, 2));
        assertEquals(120.101, map.getLocationData().longitude, 1e-9);

        // Reopening the edit screen shows 灵隐寺 as current, so the choice was stored by the server
        // and not only on screen.
        backToInfo(edit);
        click(info.findViewById(R.id.tv_change_info));
        locationTab(next(info, ChangeCompanyInfoActivity.class), "灵隐寺");
    }

    private static void commitPassword(View p, String old, String pass, String again) {
        ((TextView) p.findViewById(R.id.et_old_password)).setText(old);
        ((TextView) p.findViewById(R.id.et_new_password)).setText(pass);
        ((TextView) p.findViewById(R.id.et_new_password_again)).setText(again);
        // The commit button is looked up inside the password page's view, not the activity.
        click(p.findViewById(R.id.tv_commit_to_exchange));
    }

    @Test
    public void passwordChangeChecksAndSignsInWithTheNewOne() throws Exception {
        signIn();
        ChangeCompanyInfoActivity edit = openEdit();
        ((ViewPager) edit.findViewById(R.id.v_pager)).setCurrentItem(2);
        assertEquals(edit.getColor(R.color.red), ((TextView) edit.findViewById(R.id.tv_password_change)).getCurrentTextColor());
        assertEquals(edit.getColor(R.color.text_gray), ((TextView) edit.findViewById(R.id.tv_base_info)).getCurrentTextColor());

        // The password page's view is taken from its fragment in the activity's fragment manager.
        View p = edit.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CompanyPasswordFragment).findFirst().get().getView();
        // Each row is old, new, repeat and the expected toast. The checks fire in this order: old
        // given, old matching the stored 123456, new given, repeat given, then new and repeat
        // equal.
        String[][] checks = {{"", "", "", "请输入原密码"}, {"12345", "", "", "原密码错误"},
                {"123456", "", "", "请输入新密码"}, {"123456", "654321", "", "请再次输入新密码"},
                {"123456", "654321", "654320", "两次输入的新密码不一致"}};
        for (String[] c : checks) {
            commitPassword(p, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        EditText old = p.findViewById(R.id.et_old_password);
        // The check box beside the old password unmasks it on the first click and masks it again
        // on the second.
        click(p.findViewById(R.id.cb_old_password));
        assertFalse(old.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(p.findViewById(R.id.cb_old_password));
        assertTrue(old.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A first try with the server down shows the network message. The fields stay filled, so
        // the next commit sends the same change once the server is back.
        offline(() -> {
            commitPassword(p, "123456", "654321", "654321");
            dialogSaying("网络连接失败，请检查网络").dismiss();
        });
        click(p.findViewById(R.id.tv_commit_to_exchange));
        waitForToast("密码已修改，请重新登录");
        // A successful change also finishes the info screen, and the login screen is started from
        // the edit screen.
        assertTrue(info.isFinishing());
        LoginActivity login = next(edit, LoginActivity.class);
        type(login, R.id.userName, "13800000000");
        type(login, R.id.password, "123456");
        click(login.findViewById(R.id.loginBtn));
        // The server now refuses the old password; the new one signs in and leads to home.
        waitForToast("密码错误，请重新输入");
        type(login, R.id.password, "654321");
        click(login.findViewById(R.id.loginBtn));
        waitFor(() -> login.isFinishing());
        assertEquals(HomePageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the row of the area list that shows name, once the list has come. */
    private static void pick(Activity a, String name) {
        // The list arrives from the server, so the adapter is awaited before rows are read.
        ListView lv = a.findViewById(R.id.lv_area);
        waitFor(() -> lv.getAdapter() != null);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            // Rows are matched by exact name; a name that is not there fails with that name.
            if (((TextView) v.findViewById(R.id.tv_name)).getText().toString().equals(name)) {
                lv.performItemClick(v, i, i);
                return;
            }
        }
        throw new AssertionError(name);
    }

    /** The picker's load has failed: its network message closed, the side letter bar is touched. */
    private static void touchLetterBar(Activity a) {
        // Once the load has failed the picker has no list. The touch at (1, 1) lands at the top of
        // the letter bar.
        dialogSaying("网络连接失败，请检查网络").dismiss();
        View bar = a.findViewById(R.id.side_letter_bar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Touching the bar with nothing loaded must leave the picker open.
        assertFalse(a.isFinishing());
    }

    /**
     * Each picker is started directly with the server down, using 330000 and 330100, the ids the
     * chain below passes for 浙江省 and 杭州市.
     */
    @Test
    public void letterBarAfterTheListFailedKeepsEachPicker() throws Exception {
        signIn();
        offline(() -> {
            touchLetterBar(start(ChooseProvinceActivity.class));
            touchLetterBar(start(ChooseCityActivity.class, new Intent().putExtra("provinceId", "330000")));
            touchLetterBar(start(ChooseAreaActivity.class, new Intent().putExtra("cityId", "330100")));
        });
    }

    /** Hands the screen's result to the one that asked for it. */
    private static void giveBack(Activity from, Activity to, Intent request) {
        // The screen must already have finished with its result before that result is handed on.
        assertTrue(from.isFinishing());
        // Passes the finished screen's own result code and intent, as the system would to the
        // screen that started it.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void areaChainComesBackAsProvinceCityAreaAndIsSaved() {
        signIn();
        ChangeCompanyInfoActivity edit = openEdit();
        click(edit.findViewById(R.id.ll_area));
        ChooseProvinceActivity province = next(edit, ChooseProvinceActivity.class);
        pick(province, "浙江省");
        ChooseCityActivity city = next(province, ChooseCityActivity.class);
        // Picking 浙江省 opens the city list with its id, 330000, and shows the name as the chosen
        // path.
        assertEquals("330000", city.getIntent().getStringExtra("provinceId"));
        assertEquals("浙江省", text(city, R.id.tv_choose_text));
        pick(city, "杭州市");
        ChooseAreaActivity area = next(city, ChooseAreaActivity.class);
        // The area list gets 杭州市's id, 330100, and the path 浙江省-杭州市.
        assertEquals("330100", area.getIntent().getStringExtra("cityId"));
        assertEquals("浙江省-杭州市", text(area, R.id.tv_choose_text));

        // the side letter bar jumps to the first area under the letter touched: X is 西湖区, row 3
        ListView lv = area.findViewById(R.id.lv_area);
        waitFor(() -> lv.getAdapter() != null);
        View bar = area.findViewById(R.id.side_letter_bar);
        // The bar is split into 26 equal letter slots. y at 23.5/26 of its height is the middle of
        // slot 23, counting from 0 at A, which is X.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 23.5f / 26, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, lv.getSelectedItemPosition());

        pick(area, "滨江区");
        // Results go back innermost first: area to city, city to province, province to edit, each
        // picker finishing as it forwards the choice.
        giveBack(area, city, new Intent(city, ChooseAreaActivity.class));
        giveBack(city, province, new Intent(province, ChooseCityActivity.class));
        giveBack(province, edit, new Intent(edit, ChooseProvinceActivity.class));
        assertEquals("浙江省-杭州市-滨江区", text(edit, R.id.tv_the_area));
        // The saved area is what the location tab reads back below.
        click(edit.findViewById(R.id.tv_commit_to_exchange));
        waitForToast("保存成功");

        // the shop-location tab reads the area back from the server
        click(edit.findViewById(R.id.tv_shop_location));
        waitFor(() -> text(edit, R.id.tv_area).equals("浙江省-杭州市-滨江区"));
    }

    private static View withText(View v, String s) {
        // Depth-first search for the first TextView whose text equals s exactly; returns null when
        // none does.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(s)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), s);
            if (found != null) return found;
        }
        return null;
    }

    /** Plays the other app: writes a w x w picture where the request says and answers it. */
    private static String answer(Activity a, int w) throws Exception {
        ShadowActivity.IntentForResult r;
        do {
            // Skips started requests until one that names an output file, which the capture and
            // crop requests do and the gallery pick does not.
            r = shadowOf(a).getNextStartedActivityForResult();
        } while (!r.intent.hasExtra(MediaStore.EXTRA_OUTPUT));
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            // A w x w picture is written so its width can be checked later; the final logo check
            // looks for width 70.
            Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // RESULT_OK with no data, so the screen has to read the picture from the output path it
        // asked for.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, null);
        // The action tells the caller which request was answered, capture or crop.
        return r.intent.getAction();
    }

    /** The gallery's pictures: every row is the file in PICKED. */
    public static class Gallery extends android.content.ContentProvider {
        /**
         * Static so each case can set the path before the screen queries the provider.
         */
        static String PICKED;
        public boolean onCreate() { return true; }
        /**
         * Any query, whatever its selection, gets one row whose single value is PICKED.
         */
        public android.database.Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(cols);
            c.addRow(new Object[]{PICKED});
            return c;
        }
        public String getType(Uri u) { return "image/png"; }
        public Uri insert(Uri u, android.content.ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    /** Taps the logo, then 相册 in its menu, and answers the gallery request; gives back the menu. */
    private static PopupWindow galleryLogo(ChangeCompanyInfoActivity edit) {
        // Tapping the logo opens a popup menu, taken as the latest popup window.
        click(edit.findViewById(R.id.civ_logo));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(withText(menu.getContentView(), "相册"));
        ShadowActivity.IntentForResult pick;
        // Other started requests are skipped until the gallery pick.
        do {
            pick = shadowOf(edit).getNextStartedActivityForResult();
        } while (!Intent.ACTION_PICK.equals(pick.intent.getAction()));
        // The answer points at a media content URI, which the screen resolves through the provider
        // registered under the media authority.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        return menu;
    }

    @Test
    public void aGalleryAnswerWithoutARowIsRefused() {
        signIn();
        // Storage is reported as mounted before the logo steps run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChangeCompanyInfoActivity edit = openEdit();
        // Registers NoRows under the media authority, so the picked URI resolves through it and
        // the screen shows choose_image_error.
        Robolectric.buildContentProvider(GoodsChangeActivityTest.NoRows.class).create("media");
        galleryLogo(edit);
        assertEquals(edit.getString(R.string.choose_image_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoFromCameraIsCroppedUploadedAndShown() throws Exception {
        signIn();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChangeCompanyInfoActivity edit = openEdit();
        // a gallery picture goes to the crop; then the camera's replaces it
        Robolectric.buildContentProvider(Gallery.class).create("media");
        // The gallery provider will report this path; an empty file is created there so it exists.
        Gallery.PICKED = edit.getCacheDir() + "/gallery.png";
        new FileOutputStream(Gallery.PICKED).close();
        PopupWindow menu = galleryLogo(edit);
        // The next request is the crop, and its data is the picked gallery file.
        assertEquals(Gallery.PICKED, shadowOf(edit).peekNextStartedActivityForResult().intent.getData().getPath());
        // The gallery's crop is answered with a 50-pixel picture. The camera route then replaces
        // it with a 120-pixel capture and a 70-pixel crop.
        assertEquals("com.android.camera.action.CROP", answer(edit, 50));
        click(edit.findViewById(R.id.civ_logo));
        click(withText(menu.getContentView(), "拍照"));
        assertEquals("android.media.action.IMAGE_CAPTURE", answer(edit, 120));
        assertEquals("com.android.camera.action.CROP", answer(edit, 70));
        // The save starts ServiceAddImage for the new logo.
        click(edit.findViewById(R.id.tv_commit_to_exchange));
        waitForToast("保存成功");

        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServiceAddImage.class.getName(), upload.getComponent().getClassName());
        // The captured intent is run through the service by hand, and the wait below shows it
        // logged under its upload tag.
        Robolectric.buildService(ServiceAddImage.class, upload).create().startCommand(0, 1);
        waitFor(() -> !ShadowLog.getLogsForTag("service 上传图片").isEmpty());
        // a second save without a new picture uploads nothing and keeps the logo
        int toasts = ShadowToast.shownToastCount();
        type(edit, R.id.et_link_man, "李经理");
        click(edit.findViewById(R.id.tv_commit_to_exchange));
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // No picture changed, so no upload service was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        backToInfo(edit);
        waitFor(() -> text(info, R.id.tv_company_link_man).startsWith("李经理"));
        ImageView logo = info.findViewById(R.id.civ_logo);
        // Width 70 is the camera crop, the last picture answered, so the logo shown is that one
        // and not the 50-pixel gallery crop.
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth() == 70);
    }
}
