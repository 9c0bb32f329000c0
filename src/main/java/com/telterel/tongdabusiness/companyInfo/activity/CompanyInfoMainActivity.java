/*
 * Loads the current company's profile from the server, shows it, and opens an edit screen for it.
 * initUI shows a loading dialog and wires the back and change-info clicks. initData requests the
 * profile by company id, and the handler parses the reply into bean and fills the views through
 * setView. changeInfo passes that bean to the edit screen with request code 1. Any return with
 * that code reloads the profile through the same handler, whatever its result code.
 */
package com.telterel.tongdabusiness.companyInfo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.companyInfo.bean.CompanyInfoBean;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class CompanyInfoMainActivity extends MyBaseActivity {

    // Activity实例
    public static CompanyInfoMainActivity instance;

    // 获取返回按钮
    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_back;


    // 区分log信息的来源
    private String TAG = CompanyInfoMainActivity.class.getSimpleName();

    // title标题
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;

    @ViewInject(id = R.id.civ_logo)
    CircleImageView civLogo;
    @ViewInject(id = R.id.tv_company_name)
    TextView tvCompanyName;
    @ViewInject(id = R.id.tv_company_phone)
    TextView tvCompanyPhone;
    @ViewInject(id = R.id.tv_company_link_man)
    TextView tvCompanyLinkMan;
    @ViewInject(id = R.id.tv_company_address)
    TextView tvCompanyAddress;
    @ViewInject(id = R.id.tv_company_email)
    TextView tvCompanyEmail;
    @ViewInject(id = R.id.tv_change_info)
    TextView tvChangeInfo;

    /**
     * Created and shown once, in initUI. The reload after editing does not show it again, so the
     * handler's dismiss does nothing then.
     */
    private Dialog progressDialog;
    private DisplayImageOptions options;
    /**
     * Null until the first successful reply; changeInfo sends whatever value it holds at that
     * moment.
     */
    private CompanyInfoBean bean;

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(
                R.layout.activity_company_info_main, null);
    }

    @Override
    public void initUI() {
        try {
            instance = this;
            progressDialog = Common.createLoadingDialog(instance, "loading");
            progressDialog.show();

            tv_title.setText(getResources().getString(R.string.business_info));
            // 设置返回监听
            ll_back.setOnClickListener(listener);
            tvChangeInfo.setOnClickListener(listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        try {
            // The company id comes from the application object and is sent as a sellerID
            // name=value pair. The 0 sits alongside the handler argument, and the handler below
            // acts only on messages whose what is 0.
            finalUitl.getResponse(
                    handler,
                    0,
                    Constants.URL + Constants.CompanyGetCompanyInfo,
                    new String[]{"sellerID=" + MyApplication.app.getCompanyID(instance)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 监听
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_left: {
                    finish();
                    break;
                }
                // Opens the edit screen with the profile loaded most recently.
                case R.id.tv_change_info:
                    changeInfo();
                    break;
            }
        }
    };

    // handler回调
    private Handler handler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            try {
                // An arg1 of -100 marks a network failure, which closes the loading dialog and
                // shows an error dialog. The parsing below still runs afterwards, because nothing
                // returns here.
                if (msg.arg1 == -100) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // 显示网络出错的提示语
                    Dialog msgDialog = Common.createMsgDialog(instance,
                            getResources().getString(R.string.friendly_tips),
                            getResources().getString(R.string.network_error),
                            "0", null, null);
                    if (!msgDialog.isShowing()) {
                        msgDialog.show();
                    }
                }
                // 错误信息
                String errorMessage = new JSONObject(msg.obj.toString())
                        .getString(getResources().getString(
                                R.string.error_message));
                // 返回结果
                boolean result = new JSONObject(msg.obj.toString())
                        .getBoolean(getResources().getString(R.string.result));

                switch (msg.what) {
                    case 0: {
                        Log.i(TAG, "" + msg.obj.toString());
                        if (result) {
                            // ResultData is a single JSON object mapped onto CompanyInfoBean,
                            // replacing any earlier bean.
                            bean = gson.fromJson(
                                    new JSONObject(msg.obj.toString())
                                            .getString("ResultData"),
                                    new TypeToken<CompanyInfoBean>() { }.getType());
                            setView();
                        } else {
                            showShortToast(errorMessage);
                        }

                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
                // A reply that is not JSON or lacks ResultData still ends the loading.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * Empty or missing (null) phone, email or address values are shown as the "never set" text.
     */
    private void setView() {
        // Builds image-loader options from the cache-loading drawable and the default shop logo,
        // then loads the company logo URL into the round image view.
        options = Common.getOptions(R.drawable.cacheloading, R.drawable.default_shop_logo, R.drawable.default_shop_logo);
        MyApplication.Imageload(
                bean.getCompanyUrl(),
                civLogo,
                options);
        String phone;
        if (TextUtils.isEmpty(bean.getPhone())){
            phone = getResources().getString(R.string.never_set);
        }else {
            phone = bean.getPhone();
        }
        String email;
        if (TextUtils.isEmpty(bean.getEmail())){
            email  = getResources().getString(R.string.never_set);
        }else {
            email  = bean.getEmail();
        }
        String address;
        if (TextUtils.isEmpty(bean.getAddress())){
            address = getResources().getString(R.string.never_set);
        }else {
            address = bean.getAddress();
        }
        tvCompanyName.setText(bean.getCompanyName());
        tvCompanyPhone.setText(phone);
        // The link man and tel share one line, separated by a full-width space. These two values
        // get no empty check, so a null one appears as the text "null".
        tvCompanyLinkMan.setText(bean.getLinkMan()+"　"+bean.getTel());
        // The address label and a colon come first, so an unset address reads as the label, ":"
        // and the never-set text.
        tvCompanyAddress.setText(getResources().getString(R.string.address)+":"+address);
        tvCompanyEmail.setText(email);
    }

    private void changeInfo() {
        Intent changeInfo = new Intent();
        changeInfo.setClass(instance, ChangeCompanyInfoActivity.class);
        // The bean goes into the Intent under the key companyInfo, so CompanyInfoBean must be a
        // type that putExtra accepts.
        changeInfo.putExtra("companyInfo", bean);
        startActivityForResult(changeInfo, 1);
    }
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
                // Every result for request code 1, whether saved or cancelled, fetches the profile
                // again. The loading dialog is not reopened, so the reload shows no loading
                // indicator.
                finalUitl.getResponse(
                        handler,
                        0,
                        Constants.URL + Constants.CompanyGetCompanyInfo,
                        new String[]{"sellerID=" + MyApplication.app.getCompanyID(instance)});
                break;
        }
    }
}
