/*
 * Shows the business-type chooser that comes before sign-in, with four tiles sized from the screen
 * width. Choosing the goods tile opens LoginActivity with CommonsInfo.BussinessType as its
 * "logintype" extra and closes this screen. If MyApplication already holds a non-empty user id,
 * the chooser opens HomePageActivity directly and finishes. The click handler has a branch only
 * for the goods tile; taps on the other three fall to default and do nothing.
 */
package com.telterel.tongdabusiness.login.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.CommonsInfo;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.homepage.activity.HomePageActivity;
import com.bridatix.commonlibrary.utils.Common;

import net.tsz.afinal.annotation.view.ViewInject;

public class LoginFirstActivity extends MyBaseActivity {
    private String TAG = LoginFirstActivity.class.getSimpleName();
    @ViewInject(id = R.id.ll_login_business_good)
    LinearLayout llLoginBusinessGood;
    @ViewInject(id = R.id.ll_login_business_service)
    LinearLayout llLoginBusinessService;
    @ViewInject(id = R.id.ll_login_business_repair)
    LinearLayout llLoginBusinessRepair;
    @ViewInject(id = R.id.ll_login_business_broadband)
    LinearLayout llLoginBusinessBroadband;
    @ViewInject(id = R.id.f_bg)
    FrameLayout fBg;
    /**
     * Set in initUI and used as the Context for sizing and intents.
     */
    private LoginFirstActivity instance;
    private int width=0;
    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_login_first, null);
    }

    @Override
    public void initUI() {
        try {
            instance = this;
            // The tile unit is the screen width minus 15dp, split into thirds; for a 1080px screen
            // where 15dp is 45px, (1080-45)/3 = 345, so goods and service get 690 and 345, while
            // repair and broadband get 345 and 690.
            width = (Common.getWidth(instance) - Common.dp2px(instance, 15)) / 3;
            // Both dimensions are the screen width, so the background frame is square, with a 20dp
            // top margin.
            LinearLayout.LayoutParams param = Common.getLinParams(Common.getWidth(instance), Common.getWidth(instance));
            param.setMargins(0, Common.dp2px(instance, 20), 0, 0);
            fBg.setLayoutParams(param);
            llLoginBusinessGood.setLayoutParams(Common.getParams(width * 2, width, llLoginBusinessGood));
            llLoginBusinessService.setLayoutParams(Common.getParams(width * 2, width, llLoginBusinessService));
            llLoginBusinessRepair.setLayoutParams(Common.getParams(width, width * 2, llLoginBusinessRepair));
            llLoginBusinessBroadband.setLayoutParams(Common.getParams(width, width * 2, llLoginBusinessBroadband));
            llLoginBusinessGood.setOnClickListener(listener);
            llLoginBusinessRepair.setOnClickListener(listener);
            llLoginBusinessBroadband.setOnClickListener(listener);
            llLoginBusinessService.setOnClickListener(listener);
            // The signed-in shortcut runs only after layout and listeners are set up; it uses the
            // same empty-string test as LoginActivity.initUI.
            if (!MyApplication.app.getUserID(instance).equals("")) {
                try {
                startActivity(new Intent(instance,HomePageActivity.class));
                finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void initData() {

    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_login_business_good:
                    toBussinessLogin(CommonsInfo.BussinessType);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The chosen type travels as "logintype" and ends up as companyTypeID in LoginActivity's
     * business-info request; this screen finishes after starting the login.
     */
    private void toBussinessLogin(String value) {
        Intent tologin = new Intent();
        tologin.setClass(instance, LoginActivity.class);
        tologin.putExtra("logintype", value);
        startActivity(tologin);
        instance.finish();
    }
}
