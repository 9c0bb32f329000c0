/*
 * Shows one order's details for a seller and lets the seller ship the order or confirm its refund.
 * initData reads the order id from the launching Intent and requests the detail with what 0. The
 * handler parses the JSON reply, fills the goods list and text views, and maps the order state
 * through sendClick to the action button's text, background and the sendAble flag. A tap on that
 * button goes through Send, which, after a confirm dialog, posts a ship request (what 1) or a
 * refund (what 2), and those replies return to the same handler. initUI must run before any reply
 * arrives, because the handler uses progressDialog, mAdapter and instance.
 */
package com.telterel.tongdabusiness.order.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.telterel.tongdabusiness.R;
import com.telterel.tongdabusiness.base.activity.MyBaseActivity;
import com.telterel.tongdabusiness.base.commons.MyApplication;
import com.telterel.tongdabusiness.order.adapter.OrderDetailAdapter;
import com.telterel.tongdabusiness.order.bean.OrderDetailBean;
import com.bridatix.commonlibrary.commonsInfo.Constants;
import com.bridatix.commonlibrary.utils.Common;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONObject;

/**
 * 功能：订单详情
 *
 */
public class OrderDetailActivity extends MyBaseActivity {
    private String TAG = OrderDetailActivity.class.getSimpleName();
    @ViewInject(id = R.id.tv_title)
    private TextView tv_title;//标题栏
    @ViewInject(id = R.id.ll_left)
    private LinearLayout ll_back;//标题栏左侧布局
    @ViewInject(id = R.id.tv_send)
    private TextView tv_send;//发货
    @ViewInject(id = R.id.tv_state)
    private TextView tv_state;//订单状态
    @ViewInject(id = R.id.tv_isdelivery)
    private TextView tv_isdelivery;//是否发货
    @ViewInject(id = R.id.tv_delivery_name)
    private TextView tv_delivery_name;//收货姓名
    @ViewInject(id = R.id.tv_delivery_address)
    private TextView tv_delivery_address;//收货地址
    @ViewInject(id = R.id.tv_delivery_phone)
    private TextView tv_delivery_phone;//收货电话
    @ViewInject(id = R.id.tv_count)
    private TextView tv_count;//商品数量
    @ViewInject(id = R.id.tv_total_price)
    private TextView tv_total_price;//总价
    @ViewInject(id = R.id.tv_order_no)
    private TextView tv_order_no;//订单编号
    @ViewInject(id = R.id.tv_bill_date)
    private TextView tv_bill_date;//订单日期
    @ViewInject(id = R.id.lv_good)
    private ListView lv_good;//商品listview
    @ViewInject(id = R.id.tv_refund)
    private TextView tv_refund;//申请退款原因
    @ViewInject(id = R.id.tv_coupon)
    private TextView tv_coupon;//优惠券
    @ViewInject(id = R.id.tv_sub_money)
    private TextView tv_sub_money;//可抵金额
    @ViewInject(id = R.id.tv_order_remind)
    private TextView tv_order_remind;//订单提醒
    @ViewInject(id = R.id.tv_freight)
    private TextView tv_freight;//运费
    @ViewInject(id = R.id.tv_goods_sum)
    private TextView tv_goods_sum;//商品总额
    @ViewInject(id = R.id.tv_pay_type)
    private TextView tv_type;//支付方式

    /**
     * Receives every network reply: msg.what names the request (0 detail, 1 ship, 2 refund) and
     * msg.obj holds the JSON text with Result, ErrorMessage and, for the detail, ResultData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // An arg1 of -100 marks a network failure: the loading dialog is closed and a tip
                // dialog shows the network_error string.
                if (msg.arg1 == -100) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Dialog msgDialog = Common.createMsgDialog(instance, getResources().getString(R.string.friendly_tips), getResources().getString(R.string.network_error),
                            "0", null, null);
                    msgDialog.show();
                }
                // Result and ErrorMessage are read before the switch, so a reply without either
                // field throws JSONException and goes to the catch block below.
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                boolean result = jsonObject.getBoolean("Result");
                String errorMessage = jsonObject.getString("ErrorMessage");
                switch (msg.what) {
                    case 0:
                        Log.i(TAG, "订单信息：" + msg.obj.toString());
                        if (result) {
                            JSONObject resultData = jsonObject.getJSONObject("ResultData");
                            // Gson turns ResultData into an OrderDetailBean, which is kept in bean
                            // so that Send can later read the order state.
                            OrderDetailBean temp = gson.fromJson(resultData.toString(), new TypeToken<OrderDetailBean>() {}.getType());
                            bean = temp;
                            // The goods are appended to the list that mAdapter shares, and refresh
                            // redraws the rows. The ListView height is then recomputed from its
                            // children.
                            list.addAll(temp.getOrderGoodsList());
                            mAdapter.refresh();
                            MyApplication.setListViewHeightBasedOnChildren(lv_good);
                            String state = "";
                            String freight = "";
                            String itemState = "";
                            // A FreightState of "0" picks the fast_delivery label and any other
                            // value picks express. That label prefixes the freight line, giving
                            // the label, then "：￥", then the formatted FreightATM.
                            if (temp.getFreightState().equals("0")) {
                                freight = getResources().getString(R.string.fast_delivery);
                            } else {
                                freight = getResources().getString(R.string.express);
                            }
                            tv_delivery_name.setText(temp.getLinkName());
                            tv_delivery_address.setText(temp.getLinkAddress());
                            tv_delivery_phone.setText(temp.getLinkTel());
                            tv_count.setText(temp.getCount());
                            tv_total_price.setText("￥" + temp.getShouldPayPrice());
                            tv_order_no.setText(temp.getOrderNo());
                            tv_bill_date.setText(temp.getOrderDate());
                            tv_refund.setText(temp.getRemark());
                            // Coupon and credit deductions are shown as negatives: "-￥" followed
                            // by what Common.getPriceSum returns for each amount.
                            tv_coupon.setText("-￥" + Common.getPriceSum(temp.getCouponPrice()));
                            tv_sub_money.setText("-￥" + Common.getPriceSum(temp.getCreditATM()));
                            tv_order_remind.setText(temp.getOrderBeiZhu());
                            tv_freight.setText(freight + "：￥" + Common.getPriceSum(temp.getFreightATM()));
                            tv_goods_sum.setText("￥" + temp.getTotalPrice());
                            state = temp.getOrderState();
                            itemState = temp.getGoodsState();

                            // The order state picks the status text, button text, background, note
                            // and whether the button acts. Only "90" and the final fallback set
                            // sendAble to true. For example, state "90" shows a red "确认退款" button
                            // that opens the refund confirmation. State "0" uses INVISIBLE, which
                            // hides the button but keeps its space.
                            if (state.equals("0")) {//待确认-0
                                sendClick("未确认订单", "", R.drawable.bg_grey, "注：无效订单", View.INVISIBLE, false);
                            } else if (state.equals("1")) {//待付款-1
                                sendClick("未付款", "未付款", R.drawable.bg_grey, "注：买家未付款，暂不能发货", View.VISIBLE, false);
                            } else if (state.equals("90")) {//申请退款-90
                                sendClick("申请退款", "确认退款", R.drawable.btn_red, "注：买家已付款，申请退款中", View.VISIBLE, true);

                            } else if (state.equals("95")) {//退款中-95
                                sendClick("退款中", "已确认退款", R.drawable.bg_grey, "注：买家已付款，申请退款中", View.VISIBLE, false);
                            } else if (state.equals("99")) {//退款成功-99
                                sendClick("退款成功", "已退款", R.drawable.bg_grey, "注：买家已付款，退款已成功", View.VISIBLE, false);
                            } else if (state.equals("100")) {//交易成功-100
                                sendClick("交易成功", "已完成", R.drawable.bg_grey, "注：买家已确认收货，交易成功", View.VISIBLE, false);
                            } else if (state.equals("-1")) {//取消订单-1
                                sendClick("已取消", "已取消", R.drawable.bg_grey, "注：买家未付款，已取消订单", View.VISIBLE, false);
                            } else {//已付款
                                // Any state not matched above is treated as paid. deliveryType may
                                // then overwrite this look, because a later sendClick call
                                // replaces the earlier one.
                                sendClick("已付款", "发货", R.drawable.btn_red, "注：买家已付款，待发货中", View.VISIBLE, true);
                                deliveryType(itemState);
                            }


                            String payType = temp.getPayTypeDev();

                            // PayTypeDev goes through getPayType to become a payment-method label.
                            tv_type.setText(getPayType(payType));
                        } else {
                            showLongToast(errorMessage);
                        }
                        // The loading dialog is closed whether the request succeeded or failed.
                        // This relies on initUI having created progressDialog.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 1:
                        Log.i(TAG, "发货：" + msg.obj.toString());
                        if (result) {
                            showLongToast("发货成功");
                            // On success, this screen and the current OrderManageActivity instance
                            // are both closed. A new OrderManageActivity is then started with
                            // whichList set to 3; the refund branch below uses 6.
                            instance.finish();
                            OrderManageActivity.instance.finish();
                            Intent i=new Intent(OrderDetailActivity.this,OrderManageActivity.class);
                            i.putExtra("whichList", 3);
                            startActivity(i);

                        } else {
                            showLongToast("发货失败");
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        break;
                    case 2:
                        Log.i(TAG, "退款：" + msg.obj.toString());
                        if (result) {
                            showLongToast("退款成功");
                            instance.finish();
                            OrderManageActivity.instance.finish();
                            Intent i=new Intent(OrderDetailActivity.this,OrderManageActivity.class);
                            i.putExtra("whichList", 6);
                            startActivity(i);

                        } else {
                            showLongToast(errorMessage);
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        break;

                }
            } catch (Exception e) {
                // Any exception, such as a JSON parsing error, is printed, and only the loading
                // dialog is closed. Views set before the exception keep their values.
                e.printStackTrace();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    };
    /**
     * Taken from the "BillID" extra and sent as the order id query parameter in all three
     * requests.
     */
    private String billID;//订单ID

    private Dialog progressDialog;
    private Dialog msgDialog;
    private Dialog msgDialog1;
    private OrderManageActivity mallActivity;
    private OrderDetailAdapter<OrderDetailBean.OrderGoodsListBean> mAdapter;
    private OrderDetailActivity instance;
    /**
     * Starts empty and is replaced when the detail arrives. Send reads it only when sendAble is
     * true, and sendAble stays false until then.
     */
    private OrderDetailBean bean = new OrderDetailBean();
    /**
     * This same list instance is shared with mAdapter, so appending to it and calling refresh
     * updates the rows.
     */
    private List<OrderDetailBean.OrderGoodsListBean> list = new ArrayList<>();
    /**
     * True only while the action button stands for an available action. It is written only by
     * sendClick.
     */
    private boolean sendAble = false;

    @Override
    public View setContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_order_detail, null);
    }

    @Override
    public void initUI() {
        instance = this;
        // The loading dialog is shown at once and stays open until the detail reply is handled.
        progressDialog = Common.createLoadingDialog(this, "loading");
        progressDialog.show();
        tv_title.setText(getResources().getString(R.string.order_detail));
        // The button starts grey until the reply sets the order state.
        tv_send.setBackgroundResource(R.drawable.bg_grey);
        mAdapter = new OrderDetailAdapter<OrderDetailBean.OrderGoodsListBean>(instance, list);
        lv_good.setAdapter(mAdapter);

        ll_back.setOnClickListener(listener);
        tv_send.setOnClickListener(listener);
    }

    @Override
    public void initData() {
        billID = getIntent().getStringExtra("BillID");
        // The reply comes back to handler as what 0.
        finalUitl.getResponse(handler, 0, Constants.URL + Constants.OrderGetOrderDetail, new String[]{"orderid=" + billID});
    }

    /**
     * Applies one state's text and look to the status label, note and action button in a single
     * step, and records whether tapping the button does anything. Later calls overwrite earlier
     * ones.
     */
    private void sendClick(String state, String sendText, int drawable, String deliveryText, int sendVisible, boolean clickable) {
        tv_state.setText(state);
        tv_send.setText(sendText);
        tv_send.setVisibility(sendVisible);
        tv_send.setBackgroundResource(drawable);
        tv_isdelivery.setText(deliveryText);
        sendAble = clickable;
    }

    //发货类型
    private void deliveryType(String itemState) {
        // Only GoodsState "1" changes the display: it turns the button grey with "已发货" and sets
        // sendAble to false, so a shipped order cannot be shipped again. "0", "100" and other
        // values keep the paid look.
        if (itemState.equals("0")) {//未发货

        } else if (itemState.equals("1")) {//已发货
            sendClick("已付款", "已发货", R.drawable.bg_grey, "注：您已发货，待买家确认", View.VISIBLE, false);
        } else if (itemState.equals("100")) {//已完成

        }
    }

    /**
     * One listener serves both the back layout and the action button, and tells them apart by view
     * id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back closes only this screen; the action button goes through Send.
            switch (v.getId()) {
                case R.id.ll_left:
                    finish();
                    break;
                case R.id.tv_send:
                    //发货
                    Send();
                    break;
            }
        }
    };


    /**
     * Does nothing unless sendAble is true. Order state "90" in bean builds a refund confirmation,
     * and every other state builds a ship confirmation. In both dialogs, the yes button shows the
     * loading dialog, posts the request and closes the dialog, while the no button only closes it.
     */
    private void Send() {
        if (sendAble) {
            if (bean.getOrderState().equals("90")) {
                msgDialog1 = Common.createMsgDialog(this, "提示", "确认退款？", "1", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_no:
                                msgDialog1.cancel();
                                break;
                            case R.id.btn_yes:
                                progressDialog.show();
                                // Posts with the orderId query parameter, and the reply reaches
                                // the handler as what 2.
                                finalUitl.postResponse(handler, 2, Constants.URL + Constants.OrderSureTui + "?orderId=" + billID, null);
                                msgDialog1.cancel();
                                break;
                        }

                    }
                });

            } else {
                msgDialog1 = Common.createMsgDialog(this, "提示", "确认发货？", "1", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_no:
                                msgDialog1.cancel();
                                break;
                            case R.id.btn_yes:
                                progressDialog.show();
                                // Posts with the orderID query parameter, and the reply reaches
                                // the handler as what 1.
                                finalUitl.postResponse(handler, 1, Constants.URL + Constants.OrderSendGoods + "?orderID=" + billID, null);
                                msgDialog1.cancel();
                                break;
                        }

                    }
                });
            }


            // Reached only after one of the two branches has built msgDialog1.
            msgDialog1.show();
        }
    }

    /**
     * 获取支付方式
     */
    private String getPayType(String payType) {
        // Codes "0" to "3" map to four string resources; any other value, including an empty
        // string, gives un_pay. Because equals is called on payType, a null value throws here and
        // ends up in the handler's catch block.
        String typeName = "";
        if (payType.equals("0")) {//线下支付-0
            typeName = getResources().getString(R.string.pay_offline);
        } else if (payType.equals("1")) {//支付宝
            typeName = getResources().getString(R.string.alipay);
        } else if (payType.equals("2")) {//微信
            typeName = getResources().getString(R.string.wechat_pay);
        } else if (payType.equals("3")) {//银联
            typeName = getResources().getString(R.string.union_pay);
        } else {
            typeName = getResources().getString(R.string.un_pay);
        }
        return typeName;
    }
}
