/*
 * Lets a shop show its payment QR code, pick one promotion mode for in-store payments, and save
 * that choice to the server. initUI shows a loading dialog and routes every tap through one
 * listener; initData shows any cached QR code, then requests the code and the current promotion
 * model. The handler dispatches replies by msg.what: 0 stores and shows the code, 1 loads the
 * model into bean and the form, and 2 reports the save. ChoosePromotion is the shared state:
 * setView and the checkboxes set it, and commitToSave reads it to choose which fields to validate
 * and send.
 */
package com.telterel.tongdabusiness.payInShop;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.CommonsInfo;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.payInShop.bean.PayInShopBean;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.ACache;
import com.bridatix.commonlibrary.utils.Common;
import com.bridatix.commonlibrary.view.ProgressWheel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 店内支付
 */
public class PayInShopActivity extends MyBaseActivity {


    @ViewInject(id = R.id.cb_random)
    private CheckBox cbRandom;
    @ViewInject(id = R.id.et_random_max)
    private EditText etRandomMax;
    @ViewInject(id = R.id.et_random_min)
    private EditText etRandomMin;
    @ViewInject(id = R.id.cb_sub)
    private CheckBox cbSub;
    @ViewInject(id = R.id.et_sub_price)
    private EditText etSubPrice;
    @ViewInject(id = R.id.et_sub_satify)
    private EditText etSubSatify;
    @ViewInject(id = R.id.cb_discount)
    private CheckBox cbDiscount;
    @ViewInject(id = R.id.et_discount)
    private EditText etDiscount;
    @ViewInject(id = R.id.cb_normal)
    private CheckBox cbNormal;
    @ViewInject(id = R.id.tv_commit_to_save)
    private TextView tvCommitToSave;
    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_back;
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;
    @ViewInject(id = R.id.iv_qr_code)
    private ImageView ivQrCode;
    @ViewInject(id = R.id.rl_progress_view)
    private RelativeLayout rl_progress_view;
    @ViewInject(id = R.id.my_progress_wheel)
    private ProgressWheel my_progress_wheel;
    /**
     * Keeps the last QR code URL under "qrCode", so the image can appear before the server
     * replies.
     */
    private ACache aCache;
    /**
     * Built in initUI and reused for every QR image load; initData needs it, so initUI must run
     * first.
     */
    private DisplayImageOptions options;

    /**
     * Set in initUI; initData, the dialogs and the handler all use it as the context.
     */
    private PayInShopActivity instance;
    /**
     * Shown in initUI and again when saving; cases 0 and 2 of the handler and the network-error
     * branch close it, but case 1 does not.
     */
    private Dialog progressDialog;
    /**
     * Starts empty, is replaced by the server's model in case 1, and is also the object that
     * commitToSave edits and uploads.
     */
    private PayInShopBean bean = new PayInShopBean();
    private String TAG = PayInShopActivity.class.getSimpleName();
    private String qrCode;
    /**
     * Defaults to NORMAL_TYPE until the server model or a checkbox tap changes it.
     */
    private int ChoosePromotion = NORMAL_TYPE;
    private static final int NORMAL_TYPE = 0;
    private static final int RANDOM_TYPE = 1;
    private static final int SUB_TYPE = 2;
    private static final int DISCOUNT_TYPE = 3;
    /**
     * No checkbox selects COUPON_TYPE; it can only come from the server, and setView leaves the
     * form unchanged for it.
     */
    private static final int COUPON_TYPE = 4;

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_pay_in_shop, null);
    }

    @Override
    public void initUI() {

        try {
            // Assigned first because the dialog creation just below needs it.
            instance = this;
            progressDialog = Common.createLoadingDialog(instance, "loading");
            progressDialog.show();
            tv_title.setText(getResources().getString(R.string.pay_now));
            options = Common.getOptions(R.color.white, R.color.white, R.color.white);

            tvCommitToSave.setOnClickListener(listener);
            ll_back.setOnClickListener(listener);
            cbRandom.setOnClickListener(listener);
            cbSub.setOnClickListener(listener);
            cbDiscount.setOnClickListener(listener);
            cbNormal.setOnClickListener(listener);
            ivQrCode.setOnClickListener(listener);
            tv_title.setFocusable(true);
            tv_title.setFocusableInTouchMode(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        try {
            aCache = ACache.get(instance);
            qrCode = aCache.getAsString("qrCode");
            // Only a non-null cached value is drawn; the server reply in case 0 refreshes the
            // image either way.
            if (null != qrCode) {
                MyApplication.Imageload(qrCode, ivQrCode, options);
            }
            finalUitl.getResponse(handler, Constants.URL + Constants.CompanyGetCode,
                    new String[]{
                            "sellerID=" + MyApplication.app.getCompanyID(instance)
                    });
            // Tagged 1, so its reply is handled in case 1.
            finalUitl.getResponse(handler, 1, Constants.URL + Constants.PayNowGetModel,
                    new String[]{
                            "companyid=" + MyApplication.app.getCompanyID(instance)
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setView() {
        // Throws NumberFormatException for a null or non-numeric type; setView is called only from
        // the handler, whose catch then leaves the form as it was. Setting ChoosePromotion here
        // means that saving without a tap keeps the server's mode.
        ChoosePromotion = Integer.parseInt(bean.getPromotion_type());
        // A type with no case, e.g. 7, still becomes ChoosePromotion but checks no box.
        switch (Integer.parseInt(bean.getPromotion_type())) {
            case NORMAL_TYPE:
                cbNormal.setChecked(true);
                break;
            // Random and subtract modes reuse the same two bean fields: Unlimited goes to the
            // first box and Range to the second, mirroring commitToSave.
            case RANDOM_TYPE:
                cbRandom.setChecked(true);
                etRandomMax.setText(bean.getUnlimited());
                etRandomMin.setText(bean.getRange());
                break;
            case SUB_TYPE:
                cbSub.setChecked(true);
                etSubPrice.setText(bean.getUnlimited());
                etSubSatify.setText(bean.getRange());
                break;
            case DISCOUNT_TYPE:
                cbDiscount.setChecked(true);
                etDiscount.setText(bean.getDiscount());
                break;
            case COUPON_TYPE:
                break;
        }
    }

    private void commitToSave() {
        PayInShopBean uploadBean = new PayInShopBean();
        // uploadBean now refers to bean itself, so the values set below also change bean, whether
        // or not the save succeeds.
        uploadBean = bean;
        uploadBean.setPromotion_type(ChoosePromotion + "");
        // Only emptiness is checked, and any other text is sent as typed, e.g. max "10" and min
        // "1" give Range "1" and Unlimited "10".
        if (ChoosePromotion == RANDOM_TYPE) {
            if (etRandomMax.getText().toString().equals("")) {
                showShortToast(getResources().getString(R.string.error_random_max));
                return;
            } else if (etRandomMin.getText().toString().equals("")) {
                showShortToast(getResources().getString(R.string.error_random_min));
                return;
            } else {
                String max = etRandomMax.getText().toString();
                String min = etRandomMin.getText().toString();
                uploadBean.setRange(min);
                uploadBean.setUnlimited(max);
            }
        } else if (ChoosePromotion == SUB_TYPE) {
            if (etSubSatify.getText().toString().equals("")) {
                showShortToast(getResources().getString(R.string.error_statify));
                return;
            } else if (etSubPrice.getText().toString().equals("")) {
                showShortToast(getResources().getString(R.string.error_sub_price));
                return;
            } else {
                String subSatify = etSubSatify.getText().toString();
                String subPrice = etSubPrice.getText().toString();
                // Range takes etSubSatify and Unlimited takes etSubPrice, e.g. "100" and "20" give
                // Range "100" and Unlimited "20".
                uploadBean.setRange(subSatify);
                uploadBean.setUnlimited(subPrice);
            }
        } else if (ChoosePromotion == DISCOUNT_TYPE) {
            if (etDiscount.getText().toString().equals("")) {
                showShortToast(getResources().getString(R.string.error_discount));
                return;
            } else {
                String discount = etDiscount.getText().toString();
                uploadBean.setDiscount(discount);
            }
        }
        // NORMAL_TYPE, COUPON_TYPE and any other value reach here without checks and send bean
        // with only its type changed; the dialog shown here is closed in case 2.
        progressDialog.show();
        // The whole bean is serialised, so fields loaded from the server for other modes are sent
        // too.
        String reString = gson.toJson(uploadBean);
        Log.i(TAG, reString);
        AjaxParams params2 = new AjaxParams();
        // Both header names are added as ordinary parameters, and the JSON text goes under an
        // empty key.
        params2.put("Content-Type", "application/json");
        params2.put("User-Agent", "Fiddler");
        params2.put("", reString);
        // The mode and company id also travel in the query string; the reply is tagged 2.
        finalUitl.postResponse(handler, 2, Constants.URL + Constants.PayNowInsertPay + "?" + "typeID=" + ChoosePromotion + "&companyId=" +
                MyApplication.app.getCompanyID(instance), params2);
    }


    /**
     * One listener serves every clickable view and branches on the view id.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            int id = view.getId();
            switch (id) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.iv_qr_code:
                    // Opens the image browser at index 0 on a one-item array; qrCode is null there
                    // if neither the cache nor the server has supplied it.
                    CommonsInfo.imageBrower(instance, 0,
                            new String[]{qrCode});
                    break;
                case R.id.cb_random:
                    // A CheckBox toggles itself before its click listener runs, so routing every
                    // tap through setCbCheck keeps exactly one box checked, and tapping the
                    // checked box leaves it checked.
                    setCbCheck(true, false, false, false, RANDOM_TYPE);
                    break;
                case R.id.cb_sub:
                    setCbCheck(false, true, false, false, SUB_TYPE);
                    break;
                case R.id.cb_discount:
                    setCbCheck(false, false, true, false, DISCOUNT_TYPE);
                    break;
                case R.id.cb_normal:
                    setCbCheck(false, false, false, true, NORMAL_TYPE);
                    break;
                case R.id.tv_commit_to_save:
                    commitToSave();
                    break;
            }
        }
    };

    /**
     * Sets all four boxes at once and records the chosen mode; each caller passes exactly one true
     * flag, the one matching what.
     */
    private void setCbCheck(boolean check1, boolean check2, boolean check3, boolean check4, int what) {
        cbRandom.setChecked(check1);
        cbSub.setChecked(check2);
        cbDiscount.setChecked(check3);
        cbNormal.setChecked(check4);
        ChoosePromotion = what;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // An arg1 of -100 marks a network failure: the loading dialog is closed and an
                // error dialog is shown.
                if (msg.arg1 == -100) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Dialog msgDialog = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips),
                            getResources().getString(R.string.network_error), "0", null, null);
                    if (!msgDialog.isShowing()) {
                        msgDialog.show();
                    }
                }
                // Every reply must carry both the error-message key and the result key named by
                // string resources; if either is missing, JSONException lands in the catch and no
                // case runs.
                String errorMessage = new JSONObject(msg.obj.toString()).getString(getResources().getString(R.string.error_message));
                boolean result = new JSONObject(msg.obj.toString()).getBoolean(getResources().getString(R.string.result));
                switch (msg.what) {
                    case 0:
                        Log.i(TAG, "二维码获取" + msg.obj.toString());
                        if (result) {
                            qrCode = new JSONObject(msg.obj.toString()).getString(getResources().getString(R.string.result_data));
                            // The old entry is replaced so that the next launch shows the newest
                            // code from the cache.
                            aCache.remove("qrCode");
                            aCache.put("qrCode", qrCode);
                            MyApplication.Imageload(qrCode, ivQrCode, options);
                        } else {
                            showShortToast(errorMessage);
                        }
                        // This closes the dialog opened in initUI, whatever the result.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 1:
                        Log.i(TAG, "获取到店支付模型" + msg.obj.toString());
                        if (result) {
                            String ResultDataJson = new JSONObject(msg.obj.toString()).getString("ResultData");
                            // The model is parsed into a fresh bean, replacing the empty one, and
                            // then pushed to the form.
                            bean = gson.fromJson(ResultDataJson, new TypeToken<PayInShopBean>() {
                            }.getType());
                            setView();
                        } else {
                            showShortToast(errorMessage);
                        }

                        // The initUI dialog is left open here; case 0 is what closes it.
                        break;
                    case 2:
                        Log.i(TAG, "设置支付优惠方式" + msg.obj.toString());
                        if (result) {
                            showShortToast(getResources().getString(R.string.save_success));
                        } else {
                            showShortToast(errorMessage);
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
    };
}
