/*
 * Shows the company's sales statistics screen. initUI shows a loading dialog and wires the back
 * button, and initData requests the figures for the company id with stateId=0. handler turns the
 * JSON reply into a StatisticsBean, fills six text views and then closes the loading dialog.
 * initUI must run before initData and the reply arrives, because both use the instance field it
 * sets.
 */
package com.telterel.tongdabusiness.statistics;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.statistics.bean.StatisticsBean;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

public class StatisticsActivity extends MyBaseActivity {

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_statistics, null);
    }

    @Override
    public void initUI () {
        try {
            instance = this;
            // The dialog stays up until handler cancels it on a what 0 reply or dismisses it on a
            // network error.
            progressDialog = Common.createLoadingDialog(instance, "loading");
            progressDialog.show();
            tv_title.setText(getResources().getString(R.string.statistics));
            ll_back.setOnClickListener(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {
        try {
            finalUitl.getResponse(handler, Constants.URL + Constants.CountGetTongjiByCompanyIdAndType,
                    "companyId=" + MyApplication.app.getCompanyID(instance), "stateId=0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private StatisticsActivity instance;
    private String TAG = StatisticsActivity.class.getSimpleName();
    private StatisticsBean bean = new StatisticsBean();
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            try {
                // An arg1 of -100 marks a network failure, so the loading dialog closes and a
                // network error dialog opens with "0" and no listener. Execution then goes on to
                // the JSON reads below, and if they throw, the catch prints the trace.
                if (msg.arg1 == -100) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    final Dialog msgDialog = Common.createMsgDialog(instance,
                            getResources().getString(R.string.friendly_tips), getResources().getString(R.string.network_error),
                            "0", null, null);
                    if (!msgDialog.isShowing()) {
                        msgDialog.show();
                    }
                }
                // The key names for the error text and the success flag come from string
                // resources, so both must match the keys in the server's JSON.
                String error = new JSONObject(msg.obj.toString()).
                        getString(getResources().getString(R.string.error_message));
                boolean b = new JSONObject(msg.obj.toString()).
                        getBoolean(getResources().getString(R.string.result));
                switch (msg.what) {
                    case 0:
                        Log.i(TAG, "统计" + msg.obj.toString());
                        if (b) {
                            // ResultData is read as a JSON string, and Gson maps it onto
                            // StatisticsBean by field name.
                            bean = gson.fromJson(new JSONObject(msg.obj.toString()).
                                    getString("ResultData"), new TypeToken<StatisticsBean>() { }.getType());
                            // The all-time total gets a unit suffix. Today's paid and unpaid sums
                            // get a "￥" prefix and go through setMoneyStyle with textStyle1 and
                            // textStyle0, then are shown as SPANNABLE text.
                            tvMoneySumAll.setText(Common.getPriceSum(bean.getTotalHistory()) + getResources().getString(R.string.promotion_sub_money_unit));
                            tvDealMoney.setText(Common.setMoneyStyle(instance, "￥" + Common.getPriceSum(bean.getTotalToday()),R.style.textStyle1,R.style.textStyle0), TextView.BufferType.SPANNABLE);
                            tvUndealMoney.setText(Common.setMoneyStyle(instance, "￥" + Common.getPriceSum(bean.getTotalTodayUnpay()),R.style.textStyle1,R.style.textStyle0), TextView.BufferType.SPANNABLE);
                            tvTodayNumber.setText(bean.getTodayDoneCount());
                            tvMonthNumber.setText(bean.getMonDoneCount());
                            tvHistoryNumber.setText(bean.getHistoryDoneCount());
                        } else {
                            // On Result false the server's error message appears as a short toast,
                            // and the views keep their earlier values.
                            showShortToast(error);
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ;
    };
    /**
     * ll_back is bound to R.id.ll_left, the same id this switch checks, so a tap on it closes the
     * screen.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.ll_left:
                    StatisticsActivity.this.finish();
                    break;
            }
        }
    };
    /**
     * afinal's ViewInject binds each annotated field to the view with the given id in the content
     * layout.
     */
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(id = R.id.tv_money_sum_all)
    TextView tvMoneySumAll;
    @ViewInject(id = R.id.tv_deal_money)
    TextView tvDealMoney;
    @ViewInject(id = R.id.tv_undeal_money)
    TextView tvUndealMoney;
    @ViewInject(id = R.id.tv_today_number)
    TextView tvTodayNumber;
    @ViewInject(id = R.id.tv_month_number)
    TextView tvMonthNumber;
    @ViewInject(id = R.id.tv_history_number)
    TextView tvHistoryNumber;
    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_back;
    private Dialog progressDialog;
}
