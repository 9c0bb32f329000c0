/*
 * Screen for changing the signed-in user's password, built as a support-library fragment.
 * onCreateView inflates the layout, wires the widgets and gets the FinalUitl instance, so both are
 * ready before any click. The single click listener either toggles plain-text display for one of
 * the three password fields or runs commitToChange. commitToChange validates the input locally and
 * then posts the new password asynchronously. The reply arrives on the handler, which parses the
 * JSON result. On success it clears stored login data, opens LoginActivity and closes the
 * company-info, home and host activities.
 */
package com.telterel.tongdabusiness.companyInfo.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.commons.ContantsUtil;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.companyInfo.activity.CompanyInfoMainActivity;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;
import com.telterel.tongdabusiness.login.activity.LoginActivity;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.utils.FinalUitl;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 企业信息页面，修改密码
 */

public class CompanyPasswordFragment extends Fragment {

    /**
     * Tag under which the handler logs the raw server reply.
     */
    private String TAG = CompanyPasswordFragment.class.getSimpleName();
    private View view;

    private EditText etOldPassword;
    private EditText etNewPassword;
    private EditText etNewPasswordAgain;
    private TextView tvCommitToExchange;

    private CheckBox cbOldPassword;
    private CheckBox cbNewPassword;
    private CheckBox cbNewPasswordAgain;

    //======http=====
    public FinalUitl finalUitl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching to the fragment manager. The inflated
        // root is kept in a field so initUI can look up its children.
        view = inflater.inflate(R.layout.fragment_company_password_change, container,false);
        // initUI needs the inflated view. initData must finish before the user can press submit,
        // because commitToChange uses finalUitl.
        initUI();
        initData();
        return view;
    }

    private void initUI(){
        etOldPassword = (EditText) view.findViewById(R.id.et_old_password);
        etNewPassword = (EditText) view.findViewById(R.id.et_new_password);
        etNewPasswordAgain = (EditText) view.findViewById(R.id.et_new_password_again);
        tvCommitToExchange = (TextView) view.findViewById(R.id.tv_commit_to_exchange);

        cbOldPassword = (CheckBox) view.findViewById(R.id.cb_old_password);
        cbNewPassword = (CheckBox) view.findViewById(R.id.cb_new_password);
        cbNewPasswordAgain = (CheckBox) view.findViewById(R.id.cb_new_password_again);

        // The button and all three checkboxes share one listener, which dispatches on the clicked
        // view's id.
        tvCommitToExchange.setOnClickListener(listener);
        cbOldPassword.setOnClickListener(listener);
        cbNewPassword.setOnClickListener(listener);
        cbNewPasswordAgain.setOnClickListener(listener);

    }

    private void initData(){
        finalUitl = FinalUitl.getInstance(getActivity());
    }

    /**
     * This field is initialised when the fragment is constructed, so it already exists when initUI
     * attaches it.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_commit_to_exchange:
                    commitToChange();
                    break;

                case R.id.cb_old_password:
                    // A CheckBox toggles its checked state before the click listener runs, so
                    // checked here means the new state is "show the text".
                    if(cbOldPassword.isChecked()){
                        Common.setPasswordVisible(etOldPassword,true);
                    }else{
                        Common.setPasswordVisible(etOldPassword,false);
                    }
                    break;

                case R.id.cb_new_password:
                    if(cbNewPassword.isChecked()){
                        Common.setPasswordVisible(etNewPassword,true);
                    }else{
                        Common.setPasswordVisible(etNewPassword,false);
                    }
                    break;

                case R.id.cb_new_password_again:
                    if(cbNewPasswordAgain.isChecked()){
                        Common.setPasswordVisible(etNewPasswordAgain,true);
                    }else{
                        Common.setPasswordVisible(etNewPasswordAgain,false);
                    }
                    break;
            }
        }
    };



    /**
     * 提交更改
     */
    private void commitToChange(){
        // The checks run in order and only the first failure shows a toast. For example, with
        // every field empty the user only sees the enter-old-password message.
        if(etOldPassword.getText().toString().equals("")){
            Toast.makeText(getActivity(),getResources().getString(R.string.enter_old_password),Toast.LENGTH_SHORT).show();
        }else if(!etOldPassword.getText().toString().equals(MyApplication.app.getPAW(getActivity()))){
            Toast.makeText(getActivity(),getResources().getString(R.string.old_password_error),Toast.LENGTH_SHORT).show();
        }else if(etNewPassword.getText().toString().equals("")){
            Toast.makeText(getActivity(),getResources().getString(R.string.enter_new_password),Toast.LENGTH_SHORT).show();
        }else if(etNewPasswordAgain.getText().toString().equals("")){
            Toast.makeText(getActivity(),getResources().getString(R.string.enter_new_password_again),Toast.LENGTH_SHORT).show();
        }else if(!etNewPasswordAgain.getText().toString().equals(etNewPassword.getText().toString())){
            Toast.makeText(getActivity(),getResources().getString(R.string.new_password_match_error),Toast.LENGTH_SHORT).show();
        }else {
            AjaxParams params = new AjaxParams();
            params.put("UserID", MyApplication.app.getUserID(getActivity()));
            params.put("NewPassword", Common.replaceBlank(etNewPassword.getText().toString()));
            // The request is asynchronous. The reply comes back on the handler, and the what value
            // 0 selects its case 0 branch.
            finalUitl.postResponse(handler,0, Constants.URL + Constants.UserUpdatePassword, params);
        }
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            try {
                // When arg1 is -100 a network-error dialog is shown. Processing then still goes on
                // to parse msg.obj below.
                if (msg.arg1 == -100) {
                    Dialog msgDialog = Common.createMsgDialog(getActivity(), getResources().getString(R.string.friendly_tips),
                            getResources().getString(R.string.network_error), "0", null, null);
                    if (!msgDialog.isShowing()) {
                        msgDialog.show();
                    }
                }
                // fails on a response without an error message field
                new JSONObject(msg.obj.toString()).getString(getResources().getString(R.string.error_message));
                // The JSON key names for both fields are read from string resources rather than
                // written inline.
                boolean result = new JSONObject(msg.obj.toString()).getBoolean(getResources().getString(R.string.result));
                switch (msg.what) {
                    case 0:
                        Log.i(TAG,"" + msg.obj.toString()) ;
                        if(result){
                            Toast.makeText(getActivity(),getResources().getString(R.string.password_change_tips),Toast.LENGTH_SHORT).show();
                            toLogin();
                        }else {
                            Toast.makeText(getActivity(),getResources().getString(R.string.password_change_fail),Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }catch (Exception  e){
                e.printStackTrace();
            }
        }
    };

    private void toLogin() {
        // Saved login data is cleared before the login screen is started, so the next sign-in uses
        // the new password.
        ContantsUtil.logoutInfoClear(getActivity());
        Intent toLogin = new Intent();
        toLogin.setClass(getActivity(), LoginActivity.class);
        startActivity(toLogin);
        // The static instance fields of both activities must be non-null here. Finishing them
        // along with the host activity leaves LoginActivity as the visible screen.
        CompanyInfoMainActivity.instance.finish();
        HomePageActivity.instance.finish();
        getActivity().finish();
    }

}
