/*
 * Home screen for a shop account. On start it re-checks the stored login, registers the device's
 * push client ID with the server, refreshes the stored company details, and sends each menu tile
 * to its own screen. Every network reply comes back through one Handler, keyed by request code. A
 * successful re-login (3) leads to push registration (1) and a company-info fetch (4). A failed
 * re-login unregisters the push ID (2), opens the login screen and warns about a password change.
 * Logout uses the same unregister path, started from a confirm dialog.
 */
package com.telterel.tongdabusiness.homepage.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.ContantsUtil;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.companyInfo.activity.CompanyInfoMainActivity;
import com.telterel.tongdabusiness.freight.activity.FreightActivity;
import com.telterel.tongdabusiness.goods.activity.GoodsManagementActivity;
import com.telterel.tongdabusiness.homepage.bean.CidBean;
import com.telterel.tongdabusiness.login.activity.LoginActivity;
import com.telterel.tongdabusiness.login.bean.loginBean;
import com.telterel.tongdabusiness.order.activity.OrderManageActivity;
import com.telterel.tongdabusiness.payInShop.PayInShopActivity;
import com.telterel.tongdabusiness.service.UpdateMessage;
import com.telterel.tongdabusiness.statistics.StatisticsActivity;
import com.igexin.sdk.PushManager;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 主界面
 */
public class HomePageActivity extends MyBaseActivity {
    /**
     * Set on the first back press and cleared by mHandler 2000 ms later. It is static, so all
     * instances of this class share it.
     */
    private static boolean isExit = false;
    /**
     * Assigned in initUI and used throughout as the Context for dialogs, intents and stored-value
     * reads. It is public and static, so other code can reach the live home screen.
     */
    public static HomePageActivity instance = null;
    private String TAG = HomePageActivity.class.getSimpleName();
    /**
     * Non-null only after a failed re-login check. Handler case 2 reads it so the login screen is
     * not opened a second time.
     */
    private Dialog passwordChangeDialog;
    /**
     * Created on the first network error and then reused, so repeated errors show at most one such
     * dialog at a time.
     */
    private Dialog netErrorDialog;

    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    @ViewInject(id = R.id.iv_right)
    private ImageView iv_right;

    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_left;

    @ViewInject(id = R.id.ll_order_manage)
    private LinearLayout ll_order_manage;

    @ViewInject(id = R.id.ll_order_delivery)
    private LinearLayout ll_order_delivery;

    @ViewInject(id = R.id.ll_goods_manage)
    private LinearLayout ll_goods_manage;

    @ViewInject(id = R.id.ll_business_manage)
    private LinearLayout ll_bussiness_manage;

    @ViewInject(id = R.id.ll_delivery_fright)
    private LinearLayout ll_delivery_fright;

    @ViewInject(id = R.id.ll_statistics)
    private LinearLayout ll_statistics;

    @ViewInject(id = R.id.ll_pay_now)
    private LinearLayout ll_pay_now;
    /**
     * Loading dialog shown while logout runs. It is dismissed when the logout reply arrives or
     * when reply handling throws.
     */
    private Dialog progressDialog;
    private Dialog logoutDialog;

    private String CompanyName;


    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_homepage, null);
    }


    @Override
    public void initUI() {
        // Must be assigned before the following steps, which pass instance as their Context.
        instance = HomePageActivity.this;
        new UpdateMessage(this).checkUpdate(1);
        progressDialog = Common.createLoadingDialog(instance, "loading");
        // The title comes from the company name stored by the last login. Handler case 4 later
        // overwrites that stored value.
        tv_title.setText(MyApplication.app.getCompanyName(instance));
        iv_right.setImageResource(R.drawable.btn_logout);
        // The left slot of the title bar is hidden but keeps its space. The right icon becomes the
        // logout button.
        ll_left.setVisibility(View.INVISIBLE);
        iv_right.setVisibility(View.VISIBLE);

        // All tiles and the logout icon share one listener, which dispatches on the view ID.
        ll_bussiness_manage.setOnClickListener(listener);
        ll_delivery_fright.setOnClickListener(listener);
        ll_goods_manage.setOnClickListener(listener);
        ll_order_delivery.setOnClickListener(listener);
        ll_order_manage.setOnClickListener(listener);
        ll_pay_now.setOnClickListener(listener);
        ll_statistics.setOnClickListener(listener);
        iv_right.setOnClickListener(listener);
    }

    @Override
    public void initData() {
        // The push SDK is initialized here, before the login check, because getData later reads
        // the client ID from it.
        PushManager.getInstance().initialize(getApplicationContext());
        AjaxParams login = new AjaxParams();
        // Re-sends the stored phone number and password. The reply arrives as what 3, and a
        // failure is treated as a changed password.
        login.put("mobileNumber", MyApplication.app.getLoginTel(instance));
        login.put("userPass", MyApplication.app.getPAW(instance));
        finalUitl.postResponse(handler, 3, Constants.URL + Constants.UserUserLogin, login);
    }


    /**
     * Called only from handler case 3 after a successful re-login. It first registers this
     * device's push client ID for the current user and company (reply what 1). It then fetches the
     * logged-in user's company details (reply what 4).
     */
    private void getData() {

        String cid = PushManager.getInstance().getClientid(this);

        Log.i(TAG, "cid：" + cid);

        CidBean bean = new CidBean();
        bean.setClientid(cid);
        bean.setHouseid("");
        bean.setUserid(MyApplication.app.getUserID(instance));
        bean.setPhone_models("0");
        bean.setAPPKEY(getResources().getString(R.string.getui_app_key));
        bean.setAPPID(getResources().getString(R.string.getui_app_id));
        bean.setAPPType("1");
        bean.setMASTERSECRET("");//主密钥只在推送服务端
        bean.setDeviceToken("");
        // The same bean is sent by clearInfo to the same endpoint, with only the company ID
        // changed to "0".
        bean.setCompanyID(MyApplication.app.getCompanyID(instance));

        String reString = gson.toJson(bean);

        AjaxParams params = new AjaxParams();
        params.put("Content-Type", "application/json");
        params.put("User-Agent", "Fiddler");
        // The JSON body is put under an empty parameter name, next to header-like entries, all as
        // request parameters.
        params.put("", reString);

        finalUitl.postResponse(handler, 1, Constants.URL + Constants.GeTuiAddGeTuiUser, params);

        // User ID and company type go in the query as key=value strings. The reply comes back as
        // what 4.
        finalUitl.getResponse(handler, 4, Constants.URL + Constants.UserGetLoginInfo,
                new String[]{"userID=" + MyApplication.app.getUserID(instance), "companyTypeID=" + MyApplication.app.getCompanyType(instance)});

    }


    /**
     * Both order tiles open OrderManageActivity and differ only in the whichList extra: 0 for the
     * order-management tile, 2 for the delivery tile.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_order_manage:
                    Intent intent = new Intent(HomePageActivity.this, OrderManageActivity.class);
                    intent.putExtra("CompanyName",CompanyName);
                    intent.putExtra("whichList",0);
                    startActivity(intent);
                    break;
                case R.id.ll_order_delivery:
                    Intent delivery = new Intent(HomePageActivity.this, OrderManageActivity.class);
                    delivery.putExtra("CompanyName",CompanyName);
                    delivery.putExtra("whichList",2);
                    startActivity(delivery);

                    break;
                case R.id.ll_goods_manage:
                    goodsManagement();
                    break;
                case R.id.ll_business_manage:
                    companyInfo();
                    break;
                case R.id.ll_delivery_fright:
                    freight();
                    break;
                case R.id.ll_pay_now:
                    payNow();
                    break;
                case R.id.ll_statistics:
                    statistics();
                    break;
                case R.id.iv_right:
                    logout();
                    break;

            }

        }
    };


    /**
     * 物流配送
     */
    private void freight() {
        // Plain navigation with no finish(), so this screen stays underneath on the back stack.
        // The helpers below follow the same pattern.
        Intent freight = new Intent();
        freight.setClass(instance, FreightActivity.class);
        startActivity(freight);
    }

    /**
     * 商店信息维护
     */
    private void companyInfo() {
        Intent company = new Intent();
        company.setClass(instance, CompanyInfoMainActivity.class);
        startActivity(company);


    }

    /**
     * 商店销售统计
     */
    private void statistics() {
        Intent statistics = new Intent();
        statistics.setClass(instance, StatisticsActivity.class);
        startActivity(statistics);
    }

    /**
     * 立即收款
     */
    private void payNow() {
        Intent paynow = new Intent();
        paynow.setClass(instance, PayInShopActivity.class);
        startActivity(paynow);
    }

    /**
     * 商品管理
     */
    private void goodsManagement() {

        Intent goodsmangement = new Intent();
        goodsmangement.setClass(instance, GoodsManagementActivity.class);
        startActivity(goodsmangement);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled, by showing an informational dialog. The result code and
        // returned data are ignored.
        switch (requestCode) {
            case 1:
                Dialog dialog = Common.createMsgDialog(this, "提示", "扫码盘点功能正在开发",
                        "0", null, null);
                dialog.show();
                break;

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, super.onKeyDown is skipped and exit() decides what happens. The key
        // falls through to default handling only if exit throws.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                exit();
                return false;
            } catch (Exception e) {
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    private void exit() {
        try {
            // Two presses within 2000 ms quit the app. The first press shows a toast and schedules
            // the flag reset; the second finishes the activity. For example, presses at 0 ms and
            // 1500 ms exit. Presses at 0 ms and 2500 ms do not, because the second counts as a
            // first press again.
            if (!isExit) {
                isExit = true;
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.DoubleclickExit),
                        Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                finish();
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Receives the delayed message sent by exit(). Any message it gets resets the exit flag.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;

        }
    };

    /*************************************************************
     * 注销
     *************************************************************/
    public void logout() {
        // Clicks are routed by the btn_yes and btn_no IDs. Confirming shows the loading dialog and
        // starts clearInfo; the logout then completes in handler case 2.
        logoutDialog = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips), getResources().getString(R.string.logout_tips), "1", "注销,取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_no:
                        logoutDialog.cancel();
                        break;
                    case R.id.btn_yes:

                        progressDialog.show();
                        clearInfo();
                        logoutDialog.cancel();
                        break;
                }
            }
        });
        logoutDialog.show();
    }

    /*清除服务器端的CID*/
    private void clearInfo() {
        // Local login data is cleared first. The server call below then sends the push client ID
        // bean again, with company ID "0".
        ContantsUtil.logoutInfoClear(instance);

        String cid = PushManager.getInstance().getClientid(this);

        Log.i(TAG, "cid：" + cid);

        CidBean bean = new CidBean();
        bean.setClientid(cid);
        bean.setHouseid("");
        bean.setUserid(MyApplication.app.getUserID(instance));
        bean.setPhone_models("0");
        bean.setAPPKEY(getResources().getString(R.string.getui_app_key));
        bean.setAPPID(getResources().getString(R.string.getui_app_id));
        bean.setAPPType("1");
        bean.setMASTERSECRET("");//主密钥只在推送服务端
        bean.setDeviceToken("");
        // This company ID "0" is the only field that differs from getData's bean. The reply
        // arrives as what 2.
        bean.setCompanyID("0");

        String reString = gson.toJson(bean);

        AjaxParams params = new AjaxParams();
        params.put("Content-Type", "application/json");
        params.put("User-Agent", "Fiddler");
        params.put("", reString);

        finalUitl.postResponse(handler, 2, Constants.URL + Constants.GeTuiAddGeTuiUser, params);
    }

    /**
     * Single callback for every request: msg.what is the request code given to finalUitl, and
     * msg.obj is the reply text. Each reply is parsed as JSON with ErrorMessage and Result fields
     * before dispatch. Any parse or other exception only dismisses the loading dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // arg1 of -100 marks a network failure. The loading dialog is closed and the error
                // dialog is shown if not already visible. Parsing below still runs; if msg.obj is
                // not JSON, the catch block ends handling.
                if (msg.arg1 == -100) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (netErrorDialog == null) {
                        netErrorDialog = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips), getResources().getString(R.string.network_error), "0", null, null);
                    }
                    if (!netErrorDialog.isShowing()) {
                        netErrorDialog.show();
                    }
                }

                final String errorMessage = (new JSONObject(msg.obj.toString())).getString("ErrorMessage");
                final boolean result = (new JSONObject(msg.obj.toString())).getBoolean("Result");

                switch (msg.what) {
                    case 1:
                        Log.i(TAG, "上传cid：" + msg.obj.toString());
                        break;
                    case 2:
                        Log.i(TAG, "注销：" + msg.obj.toString());

                        // After a failed re-login check, case 3 has already opened the login page,
                        // and passwordChangeDialog finishes this activity, so this branch is
                        // skipped. A false Result leaves the user on this screen.
                        if (result && passwordChangeDialog == null) {//重新登录校验失败时已打开登录页
                            Intent toLogin = new Intent();
                            toLogin.setClass(instance, LoginActivity.class);
                            startActivity(toLogin);
                            instance.finish();
                        }

                        // Cancelled whether or not the logout succeeded.
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();

                        }

                        break;

                    case 3:

                        Log.i(TAG, "判断是否需要重新登录" + msg.obj.toString());

                        // Valid stored credentials continue to getData. Invalid ones unregister
                        // the push ID, open the login page, and then show a dialog explaining why.
                        if (result) {
                            getData();
                        } else {

                            clearInfo();

                            Intent toLogin = new Intent();
                            toLogin.setClass(instance, LoginActivity.class);
                            startActivity(toLogin);

                            passwordChangeDialog = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips), getResources().getString(R.string.password_change_tips), "0", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (view.getId() == R.id.btn_yes) {
                                        passwordChangeDialog.cancel();

                                        instance.finish();
                                    }
                                }
                            });
                            // The system-alert window type lets the dialog appear over the
                            // LoginActivity just started, since this activity's own window is no
                            // longer in front.
                            passwordChangeDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            // Shown after 1000 ms, once the login screen is up. Confirming it
                            // finishes this activity.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    passwordChangeDialog.show();
                                }
                            }, 1000);


                        }
                        break;
                    case 4:
                        Log.i(TAG, "获取登录用户商家" + msg.obj.toString());

                        if (result) {
                            // ResultData is a nested JSON string, deserialized into loginBean. Its
                            // company ID, name, type and state replace the stored values that
                            // later screens and the next initUI title read.
                            loginBean temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"),
                                    new TypeToken<loginBean>() {
                                    }.getType());
                            MyApplication.app.setCompanyID(instance, temp.getCompanyID());
                            MyApplication.app.setCompanyName(instance, temp.getCompanyName());
                            MyApplication.app.setCompanyType(instance, temp.getCompanyType());
                            MyApplication.app.setCompanyState(instance, temp.getCompanyState());


                        } else {
                            // On failure, the server's ErrorMessage is shown as a long toast.
                            showLongToast(errorMessage);
                        }
                        break;
                }
            } catch (Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    };

}
