/*
 * Runs the phone-number-and-password sign-in screen, then makes a second request that loads the
 * user's business record before opening HomePageActivity. A tap on the login button hides the
 * keyboard and calls login(), which checks the two fields and the network, then posts the
 * credentials. The shared handler receives that reply as what 0, stores the returned user id in
 * MyApplication and requests the business info, which comes back as what 1. The stored user id
 * serves as the signed-in flag: initUI skips to the home page when it is non-empty, and the
 * failure paths reset it to an empty string.
 */
package com.telterel.tongdabusiness.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;
import com.telterel.tongdabusiness.login.bean.loginBean;
import com.telterel.tongdabusiness.service.UpdateMessage;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class LoginActivity extends MyBaseActivity {
    private String TAG = LoginActivity.class.getSimpleName();
    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_back;//返回
    @ViewInject(id = R.id.loginBtn)
    private TextView loginBtn;//登录
    @ViewInject(id = R.id.userName)
    private EditText userName;//用户名
    @ViewInject(id = R.id.password)
    private EditText password;//密码

    private Dialog progressDialog;
    /**
     * Static reference set in initUI so the handler can reach the activity; it holds whichever
     * instance ran initUI last.
     */
    public static LoginActivity instance;

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_login, null);
    }

    @Override
    public void initUI() {
        instance = this;
        ll_back.setVisibility(View.INVISIBLE);//隐藏左上按钮
        // The update check runs every time this screen opens, before the signed-in check below.
        new UpdateMessage(this).checkUpdate(1);//检查更新
        // A non-empty saved user id means an earlier login got at least as far as step 0, so the
        // form is skipped; the listeners below are still attached because execution continues
        // after finish().
        if (!MyApplication.app.getUserID(instance).equals("")) {
            try {
                instance.finish();
                Intent tohomepage = new Intent();
                tohomepage.setClass(instance, HomePageActivity.class);
                startActivity(tohomepage);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        loginBtn.setOnClickListener(listener);
        ll_back.setOnClickListener(listener);
    }

    @Override
    public void initData() {
        try {
            // The "logintype" extra is put by LoginFirstActivity.toBussinessLogin; if the intent
            // lacks it, companyType stays null.
            companyType = getIntent().getStringExtra("logintype");
        } catch (Exception ex) {

        }
    }

    private void login() {
        try {
            //点击登陆
            if (userName.getText().toString().equals("")) {
                showLongToast(getResources().getString(R.string.id_hint));

            } else if (password.getText().toString().equals("")) {
                showLongToast(getResources().getString(R.string.password_hint));

            } else if (!isNetworkConnected(this)) {
                //判断有无网络
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Dialog dialog = Common.createMsgDialog(this, "提示", "网络未连接，请检查网络", "0", null, null);
                dialog.show();

            } else {
                progressDialog = Common.createLoadingDialog(this, "登录中，请稍后");
                progressDialog.show();
                // The button is disabled so repeated taps cannot post a second login while one is
                // pending; the handler's step 0 branch and catch block enable it again.
                loginBtn.setEnabled(false);
                AjaxParams params = new AjaxParams();
                params.put("mobileNumber", userName.getText().toString().trim());
                params.put("userPass", password.getText().toString().trim());
                // The reply arrives on handler with what = 0; the handler treats arg1 == -100 as a
                // request failure.
                finalUitl.postResponse(handler, 0, Constants.URL + Constants.UserUserLogin, params);
                Log.i(TAG, userName.getText().toString());

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String companyType;
    /**
     * One listener serves both the back area and the login button; the back area is set invisible
     * in initUI.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.loginBtn:

                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                    login();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 处理接到的消息的handler
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {

                // On failure, the dialog is shown, the button is restored and the user id is
                // cleared, so that an id saved without its company data does not make initUI skip
                // to the home page on the next launch.
                if (msg.arg1 == -100) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Dialog dialog = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips), getResources().getString(R.string.network_error), "0", null, null);
                    dialog.show();
                    loginBtn.setEnabled(true);
                    MyApplication.app.setUserID(instance, "");//取商家信息失败时不留半登录状态
                }
                // ErrorMessage and Result are read from msg.obj for every reply before the switch;
                // any parse error goes to the catch block, which re-enables the button.
                String errorMessage = new JSONObject(msg.obj.toString()).getString("ErrorMessage");
                boolean result = new JSONObject(msg.obj.toString()).getBoolean("Result");
                switch (msg.what) {

                    case 0:
                        Log.i(TAG, "获取用户id" + msg.obj.toString());
                        if (result) {
                            // In step 0, ResultData is the user id; it is saved before step 1 so
                            // the business request can use it, and step 1's failure branch clears
                            // it again.
                            String userid = new JSONObject(msg.obj.toString()).getString("ResultData");
                            MyApplication.app.setUserID(LoginActivity.instance, userid);

                            // The query carries the new id and the type from the launching intent;
                            // for example, userid "42" with companyType "1" gives "userID=42" and
                            // "companyTypeID=1".
                            finalUitl.getResponse(handler, 1, Constants.URL + Constants.UserGetLoginInfo, new String[]{"userID="+userid,"companyTypeID="+companyType});

                        } else {

                            progressDialog.cancel();
                            showLongToast(errorMessage);
                        }
                        loginBtn.setEnabled(true);
                        break;

                    case 1:
                        Log.i(TAG, "获取登录用户商家" + msg.obj.toString());
                        if (result) {
                            // ResultData is decoded into a loginBean with Gson; its four company
                            // fields, plus the trimmed phone number and password as typed, are
                            // saved to MyApplication before the home page opens.
                            loginBean temp = gson.fromJson(new JSONObject(msg.obj.toString()).getString("ResultData"), new TypeToken<loginBean>() {
                            }.getType());
                            MyApplication.app.setCompanyID(LoginActivity.instance, temp.getCompanyID());
                            MyApplication.app.setCompanyName(LoginActivity.instance, temp.getCompanyName());
                            MyApplication.app.setCompanyType(LoginActivity.instance, temp.getCompanyType());
                            MyApplication.app.setCompanyState(LoginActivity.instance, temp.getCompanyState());
                            MyApplication.app.setPAW(LoginActivity.instance,password.getText().toString().trim());
                            MyApplication.app.setLoginTel(LoginActivity.instance,userName.getText().toString().trim());
                            instance.finish();
                            Intent tohomepage = new Intent();
                            tohomepage.setClass(instance, HomePageActivity.class);
                            startActivity(tohomepage);

                        } else {
                            // Clearing the id undoes step 0, so the next launch shows the form
                            // again instead of a half-stored login.
                            MyApplication.app.setUserID(LoginActivity.instance, "");
                            showLongToast(errorMessage);
                        }
                        // The loading dialog is closed on both outcomes of step 1.
                        if (progressDialog.isShowing())
                            progressDialog.cancel();
                        break;

                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                loginBtn.setEnabled(true);

            }
        }
    };

}
